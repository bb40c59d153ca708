/*
 * Wraps MessagePush in a Kotlin builder block whose single property, content, writes through to
 * one builder. messagePush starts from an empty builder, copy starts from an existing message's
 * toBuilder(), and both build after running the block.
 */
@file:Suppress("RedundantVisibilityModifier")

package com.chaos.keep.alive.common.protobuf

public inline fun messagePush(block: com.chaos.keep.alive.common.protobuf.MessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.MessagePush =
    com.chaos.keep.alive.common.protobuf.MessagePushKt.Dsl._create(com.chaos.keep.alive.common.protobuf.MessagePush.newBuilder()).apply { block() }._build()
public object MessagePushKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.MessagePush.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.MessagePush.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.MessagePush = _builder.build()

    /**
     * This is a String, so it can't be assigned null, and reading it before any assignment gives
     * the builder's current value.
     */
    public var content: kotlin.String
      @JvmName("getContent")
      get() = _builder.getContent()
      @JvmName("setContent")
      set(value) {
        _builder.setContent(value)
      }
    public fun clearContent() {
      _builder.clearContent()
    }
  }
}
/**
 * Example: push.copy { content = "x" } returns a new message with the new content, and push is not
 * changed.
 */
public inline fun com.chaos.keep.alive.common.protobuf.MessagePush.copy(block: com.chaos.keep.alive.common.protobuf.MessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.MessagePush =
    com.chaos.keep.alive.common.protobuf.MessagePushKt.Dsl._create(this.toBuilder()).apply { block() }._build()
