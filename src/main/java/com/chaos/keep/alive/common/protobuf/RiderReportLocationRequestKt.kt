/*
 * Lets Kotlin code build a RiderReportLocationRequest inside a block. The
 * riderReportLocationRequest and copy functions hand _create a new builder or one copied from an
 * existing message, run the block, and call _build. Properties pass straight through to that
 * single builder, so writes are visible to later reads in the same block.
 */
package com.chaos.keep.alive.common.protobuf

public object RiderReportLocationRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the message from the builder as the block left it.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest = _builder.build()

    public var latitude: kotlin.Double
      @JvmName("getLatitude")
      get() = _builder.getLatitude()
      @JvmName("setLatitude")
      set(value) {
        _builder.setLatitude(value)
      }
    /**
     * Returns latitude to its default so the built message reads as though it was never set.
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

    /**
     * riderId is a Long. This Dsl exposes only latitude, longitude and riderId, with no speed,
     * direction, order or time fields.
     */
    public var riderId: kotlin.Long
      @JvmName("getRiderId")
      get() = _builder.getRiderId()
      @JvmName("setRiderId")
      set(value) {
        _builder.setRiderId(value)
      }
    public fun clearRiderId() {
      _builder.clearRiderId()
    }
  }
}
