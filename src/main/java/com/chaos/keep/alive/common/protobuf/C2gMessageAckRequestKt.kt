/*
 * Supplies the Kotlin DSL for C2gMessageAckRequest, whose field set has no toOperatorNo, unlike
 * the c2c ack. The entry functions give _create a builder, the caller's block sets or clears
 * fields through the properties, and _build produces the finished message from that same builder.
 */
package com.chaos.keep.alive.common.protobuf

public object C2gMessageAckRequestKt {
  /**
   * The marker keeps nested DSL blocks from implicitly assigning to this outer Dsl.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: C2gMessageAckRequest.Builder
  ) {
    public companion object {
      /**
       * Combined with the private constructor, this is the only way to create a Dsl. PublishedApi
       * lets the public inline functions use it, and JvmSynthetic keeps it hidden from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: C2gMessageAckRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Runs after the caller's block, so the message reflects every assignment made there.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): C2gMessageAckRequest = _builder.build()

    /**
     * Each accessor delegates to the builder under a fixed JvmName; under copy, reading before
     * writing yields the source message's value.
     */
    public var chatType: kotlin.Int
      @JvmName("getChatType")
      get() = _builder.chatType
      @JvmName("setChatType")
      set(value) {
        _builder.chatType = value
      }
    /**
     * Clearing resets a field to its protobuf default (0 for numeric fields, empty for strings),
     * which also applies to the clear methods below.
     */
    public fun clearChatType() {
      _builder.clearChatType()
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
