/*
 * Lets Kotlin code build a C2cMessageSendRequest by assigning properties inside a lambda. The Dsl
 * wraps a single builder: _create receives either a new builder or one copied from a message, the
 * caller's block mutates it through the properties, and _build produces the message. The sender
 * and receiver numbers, chat and message ids, content, category, sequence and skipPush all live
 * only in that builder. If the block assigns a field twice, the last write is the one that gets
 * built.
 */
package com.chaos.keep.alive.common.protobuf

public object C2cMessageSendRequestKt {
  /**
   * Under this marker, a block nested inside the DSL cannot reach this Dsl's members without an
   * explicit receiver, which keeps an assignment from landing on the wrong message.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: C2cMessageSendRequest.Builder
  ) {
    public companion object {
      /**
       * This is the only way to obtain a Dsl, because the constructor is private. It stays
       * internal but PublishedApi, so the public inline builder functions can still call it after
       * inlining; JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: C2cMessageSendRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * The builder is built only after the caller's block has finished, so nothing set in the block
     * is missed.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): C2cMessageSendRequest = _builder.build()

    /**
     * Getters and setters here forward directly to the builder, and JvmName keeps the JVM names at
     * getX and setX.
     */
    public var messageId: kotlin.Long
      @JvmName("getMessageId")
      get() = _builder.messageId
      @JvmName("setMessageId")
      set(value) {
        _builder.messageId = value
      }
    public fun clearMessageId() {
      _builder.clearMessageId()
    }

    public var fromOperatorNo: kotlin.String
      @JvmName("getFromOperatorNo")
      get() = _builder.fromOperatorNo
      @JvmName("setFromOperatorNo")
      set(value) {
        _builder.fromOperatorNo = value
      }
    public fun clearFromOperatorNo() {
      _builder.clearFromOperatorNo()
    }

    public var toOperatorNo: kotlin.String
      @JvmName("getToOperatorNo")
      get() = _builder.toOperatorNo
      @JvmName("setToOperatorNo")
      set(value) {
        _builder.toOperatorNo = value
      }
    public fun clearToOperatorNo() {
      _builder.clearToOperatorNo()
    }

    public var chatId: kotlin.Long
      @JvmName("getChatId")
      get() = _builder.chatId
      @JvmName("setChatId")
      set(value) {
        _builder.chatId = value
      }
    public fun clearChatId() {
      _builder.clearChatId()
    }

    /**
     * Content is a non-null String in Kotlin, so clearContent, not a null assignment, is how to
     * return it to empty.
     */
    public var content: kotlin.String
      @JvmName("getContent")
      get() = _builder.content
      @JvmName("setContent")
      set(value) {
        _builder.content = value
      }
    public fun clearContent() {
      _builder.clearContent()
    }

    public var category: kotlin.Int
      @JvmName("getCategory")
      get() = _builder.category
      @JvmName("setCategory")
      set(value) {
        _builder.category = value
      }
    public fun clearCategory() {
      _builder.clearCategory()
    }

    public var sequence: kotlin.Long
      @JvmName("getSequence")
      get() = _builder.sequence
      @JvmName("setSequence")
      set(value) {
        _builder.sequence = value
      }
    public fun clearSequence() {
      _builder.clearSequence()
    }

    /**
     * Reads false until set, and clearSkipPush returns it to false.
     */
    public var skipPush: kotlin.Boolean
      @JvmName("getSkipPush")
      get() = _builder.skipPush
      @JvmName("setSkipPush")
      set(value) {
        _builder.skipPush = value
      }
    public fun clearSkipPush() {
      _builder.clearSkipPush()
    }
  }
}
