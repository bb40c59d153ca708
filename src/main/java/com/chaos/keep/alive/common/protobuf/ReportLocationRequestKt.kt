/*
 * Lets Kotlin code assemble a ReportLocationRequest message inside a block instead of calling
 * builder methods directly. A Dsl wraps exactly one ReportLocationRequest.Builder. The
 * reportLocationRequest and copy functions pass it either a fresh builder or one copied from an
 * existing message through _create, run the caller's block against it, and finish with _build.
 * Every property reads and writes straight through to that builder, so a value read inside the
 * block is whatever was set earlier in the same block or, for copy, carried over from the source
 * message.
 */
package com.chaos.keep.alive.common.protobuf

public object ReportLocationRequestKt {
  /**
   * The DSL marker stops a nested block from silently setting properties on an outer receiver.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.ReportLocationRequest.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builder functions call this internal factory, while
       * JvmSynthetic keeps it out of Java's view.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.ReportLocationRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Ends construction by turning the wrapped builder's current field values into an immutable
     * message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.ReportLocationRequest = _builder.build()

    public var latitude: kotlin.Double
      @JvmName("getLatitude")
      get() = _builder.getLatitude()
      @JvmName("setLatitude")
      set(value) {
        _builder.setLatitude(value)
      }
    /**
     * Puts latitude back to its default value, so the getter then reads as though it had never
     * been set.
     */
    public fun clearLatitude() {
      _builder.clearLatitude()
    }

    public var longitude: kotlin.Double
      @JvmName("getLongitude")
      get() = _builder.getLongitude()
      @JvmName("setLongitude")
      set(value) {
        _builder.setLongitude(value)
      }
    public fun clearLongitude() {
      _builder.clearLongitude()
    }

    public var speed: kotlin.Double
      @JvmName("getSpeed")
      get() = _builder.getSpeed()
      @JvmName("setSpeed")
      set(value) {
        _builder.setSpeed(value)
      }
    public fun clearSpeed() {
      _builder.clearSpeed()
    }

    public var direction: kotlin.Int
      @JvmName("getDirection")
      get() = _builder.getDirection()
      @JvmName("setDirection")
      set(value) {
        _builder.setDirection(value)
      }
    public fun clearDirection() {
      _builder.clearDirection()
    }

    public var orderId: kotlin.String
      @JvmName("getOrderId")
      get() = _builder.getOrderId()
      @JvmName("setOrderId")
      set(value) {
        _builder.setOrderId(value)
      }
    public fun clearOrderId() {
      _builder.clearOrderId()
    }

    public var driverId: kotlin.Long
      @JvmName("getDriverId")
      get() = _builder.getDriverId()
      @JvmName("setDriverId")
      set(value) {
        _builder.setDriverId(value)
      }
    public fun clearDriverId() {
      _builder.clearDriverId()
    }

    /**
     * Example: existing.copy { gpsTime = 1L } starts from existing.toBuilder(), so only gpsTime
     * changes, and latitude, orderId and every other field keep the source values.
     */
    public var gpsTime: kotlin.Long
      @JvmName("getGpsTime")
      get() = _builder.getGpsTime()
      @JvmName("setGpsTime")
      set(value) {
        _builder.setGpsTime(value)
      }
    public fun clearGpsTime() {
      _builder.clearGpsTime()
    }
  }
}
