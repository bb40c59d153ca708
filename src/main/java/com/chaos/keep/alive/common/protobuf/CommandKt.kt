/*
 * Lets Kotlin code build and change Command messages inside a block instead of chaining builder
 * calls. The command function wraps a fresh builder in a Dsl, runs the caller's block against it,
 * then calls _build. The copy extension takes the same path but starts from the existing message's
 * toBuilder(), so the receiver is left unchanged. Every Dsl property and clear function reads or
 * writes that one wrapped builder, so the builder is the only state, and a later assignment in the
 * block overwrites an earlier one.
 */
@file:Suppress("RedundantVisibilityModifier")

package com.chaos.keep.alive.common.protobuf

/**
 * Because this function is public and inline, _create and _build need PublishedApi. For example,
 * command { messageType = 1; bizType = 2 } yields a Command with those two fields set and every
 * other field left at its default.
 */
public inline fun command(block: com.chaos.keep.alive.common.protobuf.CommandKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.Command =
    com.chaos.keep.alive.common.protobuf.CommandKt.Dsl._create(com.chaos.keep.alive.common.protobuf.Command.newBuilder()).apply { block() }._build()
public object CommandKt {
  // The DSL marker keeps a nested DSL block from implicitly reaching this outer block's
  // properties, so an unqualified name cannot land on the wrong message.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.Command.Builder
  ) {
    public companion object {
      /**
       * JvmSynthetic hides this factory from Java callers, and PublishedApi lets the public inline
       * entry points call it even though it is internal.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.Command.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.Command = _builder.build()

    public var appSdkVersion: kotlin.String
      @JvmName("getAppSdkVersion")
      get() = _builder.getAppSdkVersion()
      @JvmName("setAppSdkVersion")
      set(value) {
        _builder.setAppSdkVersion(value)
      }
    public fun clearAppSdkVersion() {
      _builder.clearAppSdkVersion()
    }

    public var messageType: kotlin.Int
      @JvmName("getMessageType")
      get() = _builder.getMessageType()
      @JvmName("setMessageType")
      set(value) {
        _builder.setMessageType(value)
      }
    public fun clearMessageType() {
      _builder.clearMessageType()
    }

    public var bizType: kotlin.Int
      @JvmName("getBizType")
      get() = _builder.getBizType()
      @JvmName("setBizType")
      set(value) {
        _builder.setBizType(value)
      }
    public fun clearBizType() {
      _builder.clearBizType()
    }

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

    public var operatorNo: kotlin.String
      @JvmName("getOperatorNo")
      get() = _builder.getOperatorNo()
      @JvmName("setOperatorNo")
      set(value) {
        _builder.setOperatorNo(value)
      }
    public fun clearOperatorNo() {
      _builder.clearOperatorNo()
    }

    public var deviceId: kotlin.String
      @JvmName("getDeviceId")
      get() = _builder.getDeviceId()
      @JvmName("setDeviceId")
      set(value) {
        _builder.setDeviceId(value)
      }
    public fun clearDeviceId() {
      _builder.clearDeviceId()
    }

    public var appId: kotlin.String
      @JvmName("getAppId")
      get() = _builder.getAppId()
      @JvmName("setAppId")
      set(value) {
        _builder.setAppId(value)
      }
    public fun clearAppId() {
      _builder.clearAppId()
    }

    /**
     * ByteString is immutable, so after assignment the caller cannot change the stored bytes
     * through its own reference.
     */
    public var body: com.google.protobuf.ByteString
      @JvmName("getBody")
      get() = _builder.getBody()
      @JvmName("setBody")
      set(value) {
        _builder.setBody(value)
      }
    public fun clearBody() {
      _builder.clearBody()
    }
  }
}
/**
 * Inside the block, reading a field returns the value copied from the receiver. So body =
 * body.concat(extra) appends to the existing bytes, and the original message keeps its old body.
 */
public inline fun com.chaos.keep.alive.common.protobuf.Command.copy(block: com.chaos.keep.alive.common.protobuf.CommandKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.Command =
    com.chaos.keep.alive.common.protobuf.CommandKt.Dsl._create(this.toBuilder()).apply { block() }._build()
