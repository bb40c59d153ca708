/*
 * Holds the entry points for send requests. c2cMessageSendRequest fills a new builder, and copy
 * fills a builder taken from an existing message, which itself stays as it was.
 */
package com.chaos.keep.alive.common.protobuf

/**
 * For example, c2cMessageSendRequest { content = "hi"; skipPush = true } yields those two fields
 * set and all others at their defaults.
 */
@kotlin.jvm.JvmSynthetic
public inline fun c2cMessageSendRequest(block: com.chaos.keep.alive.common.protobuf.C2cMessageSendRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest =
  com.chaos.keep.alive.common.protobuf.C2cMessageSendRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest.newBuilder()).apply { block() }._build()
/**
 * The block starts from the receiver's values, so msg.copy { chatId = 9 } changes only chatId.
 */
public inline fun com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest.copy(block: com.chaos.keep.alive.common.protobuf.C2cMessageSendRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest =
  com.chaos.keep.alive.common.protobuf.C2cMessageSendRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
