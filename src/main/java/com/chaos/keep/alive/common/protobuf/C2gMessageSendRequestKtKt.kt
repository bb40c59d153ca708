/*
 * Offers two starting points for group send requests: c2gMessageSendRequest begins with an empty
 * builder, and copy begins with an existing message's values, leaving that message untouched.
 */
package com.chaos.keep.alive.common.protobuf

/**
 * For example, c2gMessageSendRequest { chatId = 2; content = "x" } leaves every other field at its
 * default.
 */
@kotlin.jvm.JvmSynthetic
public inline fun c2gMessageSendRequest(block: com.chaos.keep.alive.common.protobuf.C2gMessageSendRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest =
  com.chaos.keep.alive.common.protobuf.C2gMessageSendRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest.newBuilder()).apply { block() }._build()
/**
 * Only fields assigned in the block change, so msg.copy { category = 1 } keeps everything else
 * from msg.
 */
public inline fun com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest.copy(block: com.chaos.keep.alive.common.protobuf.C2gMessageSendRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest =
  com.chaos.keep.alive.common.protobuf.C2gMessageSendRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
