package com.chaos.keep.alive.common.protobuf

/**
 * Constructs a [VoiceCallMessagePush] using the given initialization function as a DSL-style lambda.
 *
 * @param block A function literal with [Dsl] as its receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun voiceCallMessagePush(block: com.chaos.keep.alive.common.protobuf.VoiceCallMessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush =
  com.chaos.keep.alive.common.protobuf.VoiceCallMessagePushKt.Dsl._create(com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush.newBuilder()).apply { block() }._build()
/**
 * Constructs a [VoiceCallMessagePush] using this as a base for construction.
 *
 * @param block A function literal with [Dsl] as its receiver.
 * @return A new instance of [VoiceCallMessagePush] which combines [VoiceCallMessagePush]
 * and the construction DSL `(from this builder) + (adding in Dsl)`.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush.copy(block: com.chaos.keep.alive.common.protobuf.VoiceCallMessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush =
  com.chaos.keep.alive.common.protobuf.VoiceCallMessagePushKt.Dsl._create(this.toBuilder()).apply { block() }._build()
