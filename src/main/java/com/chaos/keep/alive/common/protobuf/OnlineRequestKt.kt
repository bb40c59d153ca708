/*
 * Builds OnlineRequest messages in Kotlin blocks. onlineRequest starts from an empty builder, and
 * copy starts from an existing request's toBuilder(). Both wrap the builder in a Dsl, run the
 * caller's block and then build. token, loginName and appNo each read and write that one builder
 * directly, and each has a clear function that sets the field back to its default.
 */
@file:Suppress("RedundantVisibilityModifier")

package com.chaos.keep.alive.common.protobuf

public inline fun onlineRequest(block: com.chaos.keep.alive.common.protobuf.OnlineRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.OnlineRequest =
    com.chaos.keep.alive.common.protobuf.OnlineRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.OnlineRequest.newBuilder()).apply { block() }._build()
public object OnlineRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.OnlineRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.OnlineRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.OnlineRequest = _builder.build()

    /**
     * This is a non-null String, and an unset token reads back as the builder's default, not as
     * null.
     */
    public var token: kotlin.String
      @JvmName("getToken")
      get() = _builder.getToken()
      @JvmName("setToken")
      set(value) {
        _builder.setToken(value)
      }
    public fun clearToken() {
      _builder.clearToken()
    }

    /**
     * 登录名
     */
    public var loginName: kotlin.String
      @JvmName("getLoginName")
      get() = _builder.getLoginName()
      @JvmName("setLoginName")
      set(value) {
        _builder.setLoginName(value)
      }
    /**
     * 登录名
     */
    public fun clearLoginName() {
      _builder.clearLoginName()
    }

    /**
     * appNo is an Int, so a Long value needs toInt() before it can be assigned.
     */
    public var appNo: kotlin.Int
      @JvmName("getAppNo")
      get() = _builder.getAppNo()
      @JvmName("setAppNo")
      set(value) {
        _builder.setAppNo(value)
      }
    public fun clearAppNo() {
      _builder.clearAppNo()
    }
  }
}
/**
 * Example: req.copy { token = newToken } returns a request with the new token and req's loginName
 * and appNo. req itself is not changed.
 */
public inline fun com.chaos.keep.alive.common.protobuf.OnlineRequest.copy(block: com.chaos.keep.alive.common.protobuf.OnlineRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.OnlineRequest =
    com.chaos.keep.alive.common.protobuf.OnlineRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
