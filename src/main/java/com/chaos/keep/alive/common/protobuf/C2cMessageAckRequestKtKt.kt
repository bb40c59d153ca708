/*
 * Gives two ways to build ack requests: c2cMessageAckRequest starts from an empty builder, while
 * copy starts from toBuilder of an existing message and leaves that receiver unchanged.
 */
package com.chaos.keep.alive.common.protobuf

/**
 * For example, c2cMessageAckRequest { messageId = 7 } yields messageId 7, with every other field
 * at its default.
 */
@kotlin.jvm.JvmSynthetic
public inline fun c2cMessageAckRequest(block: com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest =
  com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest.newBuilder()).apply { block() }._build()
/**
 * Fields the block leaves alone keep their values, so msg.copy { sequence = 3 } equals msg except
 * that sequence is 3.
 */
public inline fun com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest.copy(block: com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest =
  com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
