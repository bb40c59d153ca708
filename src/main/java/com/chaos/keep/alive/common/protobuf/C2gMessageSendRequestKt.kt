/*
 * Provides the DSL for assembling a C2gMessageSendRequest. Unlike the c2c send request, it has a
 * fromOperatorNo but no toOperatorNo. One builder, given to _create by the entry functions, holds
 * all the state: the caller's block edits it through the properties and clear methods, and _build
 * then produces the message.
 */
package com.chaos.keep.alive.common.protobuf

public object C2gMessageSendRequestKt {
  /**
   * Nested DSL blocks cannot write to this Dsl's properties unless the receiver is named, which
   * keeps an assignment from reaching the wrong message.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: C2gMessageSendRequest.Builder
  ) {
    public companion object {
      /**
       * Because the constructor is private, every Dsl comes from here. PublishedApi allows the
       * public inline builders to call it, and JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: C2gMessageSendRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * The message is built only once the caller's block is done, so every write in the block is
     * included.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): C2gMessageSendRequest = _builder.build()

    /**
     * Each property passes reads and writes straight to the builder, and JvmName sets the JVM
     * accessor names.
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
     * Since the type is non-null String, clearContent is the way to reset it to an empty string.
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
     * Defaults to false, and clearSkipPush sets it back to false.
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
