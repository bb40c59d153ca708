/*
 * Builds group ack requests: c2gMessageAckRequest starts from nothing, and copy starts from an
 * existing message's toBuilder, so the original message is not altered.
 */
package com.chaos.keep.alive.common.protobuf

/**
 * For example, c2gMessageAckRequest { chatId = 4; messageId = 10 } leaves operatorNo, deviceId,
 * chatType and sequence at their defaults.
 */
@kotlin.jvm.JvmSynthetic
public inline fun c2gMessageAckRequest(block: com.chaos.keep.alive.common.protobuf.C2gMessageAckRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest =
  com.chaos.keep.alive.common.protobuf.C2gMessageAckRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest.newBuilder()).apply { block() }._build()
/**
 * Untouched fields carry over, so msg.copy { deviceId = "d2" } differs from msg only in deviceId.
 */
public inline fun com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest.copy(block: com.chaos.keep.alive.common.protobuf.C2gMessageAckRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest =
  com.chaos.keep.alive.common.protobuf.C2gMessageAckRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
