/*
 * Lets Kotlin code create and change MessageSendResponse messages in a block instead of calling
 * the builder directly. messageSendResponse wraps an empty builder, and copy wraps a builder taken
 * from an existing response's toBuilder(). Each runs the caller's block against that one Dsl and
 * then calls _build once. Every property reads or writes the shared builder directly, so a field
 * left untouched keeps its starting value, and a clear function puts it back to its default.
 */
@file:Suppress("RedundantVisibilityModifier")

package com.chaos.keep.alive.common.protobuf

/**
 * Example: messageSendResponse { messageId = 10L; chatId = 3L } returns a response with only those
 * ids set. chatType, the operator numbers, sequence and timestamp stay at their defaults.
 */
public inline fun messageSendResponse(block: com.chaos.keep.alive.common.protobuf.MessageSendResponseKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.MessageSendResponse =
    com.chaos.keep.alive.common.protobuf.MessageSendResponseKt.Dsl._create(com.chaos.keep.alive.common.protobuf.MessageSendResponse.newBuilder()).apply { block() }._build()
public object MessageSendResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.MessageSendResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.MessageSendResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the builder the block has just changed. The inline entry points call it only
     * after the block returns.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.MessageSendResponse = _builder.build()

    public var messageId: kotlin.Long
      @JvmName("getMessageId")
      get() = _builder.getMessageId()
      @JvmName("setMessageId")
      set(value) {
        _builder.setMessageId(value)
      }
    public fun clearMessageId() {
      _builder.clearMessageId()
    }

    public var chatType: kotlin.Int
      @JvmName("getChatType")
      get() = _builder.getChatType()
      @JvmName("setChatType")
      set(value) {
        _builder.setChatType(value)
      }
    public fun clearChatType() {
      _builder.clearChatType()
    }

    public var fromOperatorNo: kotlin.String
      @JvmName("getFromOperatorNo")
      get() = _builder.getFromOperatorNo()
      @JvmName("setFromOperatorNo")
      set(value) {
        _builder.setFromOperatorNo(value)
      }
    public fun clearFromOperatorNo() {
      _builder.clearFromOperatorNo()
    }

    public var toOperatorNo: kotlin.String
      @JvmName("getToOperatorNo")
      get() = _builder.getToOperatorNo()
      @JvmName("setToOperatorNo")
      set(value) {
        _builder.setToOperatorNo(value)
      }
    public fun clearToOperatorNo() {
      _builder.clearToOperatorNo()
    }

    public var sequence: kotlin.Long
      @JvmName("getSequence")
      get() = _builder.getSequence()
      @JvmName("setSequence")
      set(value) {
        _builder.setSequence(value)
      }
    public fun clearSequence() {
      _builder.clearSequence()
    }

    /**
     * This holds a plain Long, and the code does not convert it or check its range before passing
     * it to the builder.
     */
    public var timestamp: kotlin.Long
      @JvmName("getTimestamp")
      get() = _builder.getTimestamp()
      @JvmName("setTimestamp")
      set(value) {
        _builder.setTimestamp(value)
      }
    public fun clearTimestamp() {
      _builder.clearTimestamp()
    }

    public var chatId: kotlin.Long
      @JvmName("getChatId")
      get() = _builder.getChatId()
      @JvmName("setChatId")
      set(value) {
        _builder.setChatId(value)
      }
    public fun clearChatId() {
      _builder.clearChatId()
    }
  }
}
/**
 * Example: resp.copy { clearTimestamp() } returns a copy whose timestamp is back at its default,
 * with every other field kept from resp.
 */
public inline fun com.chaos.keep.alive.common.protobuf.MessageSendResponse.copy(block: com.chaos.keep.alive.common.protobuf.MessageSendResponseKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.MessageSendResponse =
    com.chaos.keep.alive.common.protobuf.MessageSendResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
