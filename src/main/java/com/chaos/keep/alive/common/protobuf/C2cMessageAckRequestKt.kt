/*
 * Wraps a C2cMessageAckRequest.Builder in a Kotlin DSL receiver, so an ack request is filled in by
 * assigning properties inside a lambda. The top-level functions pass a builder to Dsl._create and
 * run the caller's block against it. Each property and clear call in that block changes that one
 * builder, and _build then turns it into the message. Apart from the builder, the Dsl holds no
 * state.
 */
package com.chaos.keep.alive.common.protobuf

public object C2cMessageAckRequestKt {
  /**
   * The DSL marker stops a nested DSL block from implicitly writing to this outer Dsl's
   * properties; the outer receiver has to be named explicitly.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: C2cMessageAckRequest.Builder
  ) {
    public companion object {
      /**
       * The constructor is private, so a Dsl exists only around a builder passed in here.
       * PublishedApi lets the public inline entry functions call this internal factory, and
       * JvmSynthetic keeps it out of Java callers' view.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: C2cMessageAckRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * The entry functions call this once, after the block returns, so every assignment made in the
     * block ends up in the message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): C2cMessageAckRequest = _builder.build()

    /**
     * Like every property below, this reads and writes straight through to the builder, and
     * JvmName fixes the JVM accessor names. A read before any write returns the builder's current
     * value, which under copy is the source message's value.
     */
    public var chatType: kotlin.Int
      @JvmName("getChatType")
      get() = _builder.chatType
      @JvmName("setChatType")
      set(value) {
        _builder.chatType = value
      }
    /**
     * The clear methods reset a field to its protobuf default (0, empty string or false); they do
     * not remove the field.
     */
    public fun clearChatType() {
      _builder.clearChatType()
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

    public var operatorNo: kotlin.String
      @JvmName("getOperatorNo")
      get() = _builder.operatorNo
      @JvmName("setOperatorNo")
      set(value) {
        _builder.operatorNo = value
      }
    public fun clearOperatorNo() {
      _builder.clearOperatorNo()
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

    public var deviceId: kotlin.String
      @JvmName("getDeviceId")
      get() = _builder.deviceId
      @JvmName("setDeviceId")
      set(value) {
        _builder.deviceId = value
      }
    public fun clearDeviceId() {
      _builder.clearDeviceId()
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
  }
}
