/*
 * Lets Kotlin code build a VoiceCallMessagePush inside a block. The voiceCallMessagePush and copy
 * functions create a Dsl around a fresh or copied VoiceCallMessagePush.Builder through _create,
 * run the caller's block against it, and return the result of _build. Every property and clear
 * method acts directly on that one builder, so the final message reflects the last write or clear
 * made to each field in block order.
 */
package com.chaos.keep.alive.common.protobuf

public object VoiceCallMessagePushKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the push from the builder's state at the end of the block, with unset fields keeping
     * their default or copied values.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush = _builder.build()

    /**
     * All five String properties, action through channelName, take non-null Kotlin strings, so
     * Kotlin callers cannot pass null to the builder's setters.
     */
    public var action: kotlin.String
      @JvmName("getAction")
      get() = _builder.getAction()
      @JvmName("setAction")
      set(value) {
        _builder.setAction(value)
      }
    public fun clearAction() {
      _builder.clearAction()
    }

    public var callId: kotlin.String
      @JvmName("getCallId")
      get() = _builder.getCallId()
      @JvmName("setCallId")
      set(value) {
        _builder.setCallId(value)
      }
    public fun clearCallId() {
      _builder.clearCallId()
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

    public var channelName: kotlin.String
      @JvmName("getChannelName")
      get() = _builder.getChannelName()
      @JvmName("setChannelName")
      set(value) {
        _builder.setChannelName(value)
      }
    public fun clearChannelName() {
      _builder.clearChannelName()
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

    /**
     * chatType is a plain Int rather than an enum, so any number is accepted here without a range
     * check.
     */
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

    public var timestamp: kotlin.Long
      @JvmName("getTimestamp")
      get() = _builder.getTimestamp()
      @JvmName("setTimestamp")
      set(value) {
        _builder.setTimestamp(value)
      }
    /**
     * Example: voiceCallMessagePush { timestamp = 1L; clearTimestamp() } yields a timestamp at its
     * default value, because the clear runs after the set on the same builder.
     */
    public fun clearTimestamp() {
      _builder.clearTimestamp()
    }
  }
}
