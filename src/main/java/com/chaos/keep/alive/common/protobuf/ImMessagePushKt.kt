/*
 * Gives ImMessagePush a Kotlin builder block with one read-write property and one clear function
 * for each field. The imMessagePush function starts from an empty builder, and copy starts from an
 * existing message's toBuilder(). Both wrap that builder in a Dsl, run the caller's block and then
 * build once. All reads and writes in the block go straight to that one builder, so a read always
 * returns the latest assigned value, or else the starting value. Clearing a field puts it back to
 * its default, not to the value in the source message.
 */
@file:Suppress("RedundantVisibilityModifier")

package com.chaos.keep.alive.common.protobuf

/**
 * Example: imMessagePush { chatId = 7L; content = "hi"; skipPush = true } returns a message with
 * those three fields set and all others at their defaults.
 */
public inline fun imMessagePush(block: com.chaos.keep.alive.common.protobuf.ImMessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.ImMessagePush =
    com.chaos.keep.alive.common.protobuf.ImMessagePushKt.Dsl._create(com.chaos.keep.alive.common.protobuf.ImMessagePush.newBuilder()).apply { block() }._build()
public object ImMessagePushKt {
  // The marker stops code in a nested DSL block from implicitly writing to this outer
  // ImMessagePush builder.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.ImMessagePush.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.ImMessagePush.Builder): Dsl = Dsl(builder)
    }

    /**
     * This builds from the same builder the block changed, so it has to run after the block. Each
     * entry point calls it exactly once.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.ImMessagePush = _builder.build()

    /**
     * messageId, chatId and sequence are Long, so an Int variable needs toLong() before it can be
     * assigned. A literal such as 5 is accepted as a Long here.
     */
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

    public var category: kotlin.Int
      @JvmName("getCategory")
      get() = _builder.getCategory()
      @JvmName("setCategory")
      set(value) {
        _builder.setCategory(value)
      }
    public fun clearCategory() {
      _builder.clearCategory()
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
     * Inside copy, reading skipPush before assigning it gives the source message's flag, since the
     * builder starts as a copy of that message.
     */
    public var skipPush: kotlin.Boolean
      @JvmName("getSkipPush")
      get() = _builder.getSkipPush()
      @JvmName("setSkipPush")
      set(value) {
        _builder.setSkipPush(value)
      }
    public fun clearSkipPush() {
      _builder.clearSkipPush()
    }
  }
}
/**
 * Example: msg.copy { sequence = sequence + 1 } reads the copied sequence and returns a new
 * message with it one higher. msg itself is not changed.
 */
public inline fun com.chaos.keep.alive.common.protobuf.ImMessagePush.copy(block: com.chaos.keep.alive.common.protobuf.ImMessagePushKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.ImMessagePush =
    com.chaos.keep.alive.common.protobuf.ImMessagePushKt.Dsl._create(this.toBuilder()).apply { block() }._build()
