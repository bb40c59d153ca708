/*
 * Lets Kotlin code fill in a Result message inside a block. The result and copy functions wrap a
 * new or copied Result.Builder in a Dsl through _create, run the caller's block, and return the
 * finished message through _build. Each property is a direct view of one builder field, so reads
 * inside the block reflect earlier writes and, in copy, the original message's values.
 */
package com.chaos.keep.alive.common.protobuf

public object ResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.Result.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.Result.Builder): Dsl = Dsl(builder)
    }

    /**
     * Reads whatever the block left in the builder, including fields it never touched, which keep
     * their defaults or copied values.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.Result = _builder.build()

    public var success: kotlin.Boolean
      @JvmName("getSuccess")
      get() = _builder.getSuccess()
      @JvmName("setSuccess")
      set(value) {
        _builder.setSuccess(value)
      }
    /**
     * Resets success to its default value rather than leaving the previous flag in place.
     */
    public fun clearSuccess() {
      _builder.clearSuccess()
    }

    public var errorCode: kotlin.String
      @JvmName("getErrorCode")
      get() = _builder.getErrorCode()
      @JvmName("setErrorCode")
      set(value) {
        _builder.setErrorCode(value)
      }
    public fun clearErrorCode() {
      _builder.clearErrorCode()
    }

    public var errorMessage: kotlin.String
      @JvmName("getErrorMessage")
      get() = _builder.getErrorMessage()
      @JvmName("setErrorMessage")
      set(value) {
        _builder.setErrorMessage(value)
      }
    public fun clearErrorMessage() {
      _builder.clearErrorMessage()
    }

    /**
     * data is typed as a ByteString, so raw bytes must be wrapped before they are assigned, and
     * reading it returns the builder's current ByteString.
     */
    public var data: com.google.protobuf.ByteString
      @JvmName("getData")
      get() = _builder.getData()
      @JvmName("setData")
      set(value) {
        _builder.setData(value)
      }
    public fun clearData() {
      _builder.clearData()
    }
  }
}
