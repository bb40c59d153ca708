package com.chaos.keep.alive.common.protobuf

/**
 * Constructs a [RiderReportLocationRequest] using the given initialization function as a DSL-style lambda.
 *
 * @param block A function literal with [Dsl] as its receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun riderReportLocationRequest(block: com.chaos.keep.alive.common.protobuf.RiderReportLocationRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest =
  com.chaos.keep.alive.common.protobuf.RiderReportLocationRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest.newBuilder()).apply { block() }._build()
/**
 * Constructs a [RiderReportLocationRequest] using this as a base for construction.
 *
 * @param block A function literal with [Dsl] as its receiver.
 * @return A new instance of [RiderReportLocationRequest] which combines [RiderReportLocationRequest]
 * and the construction DSL `(from this builder) + (adding in Dsl)`.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest.copy(block: com.chaos.keep.alive.common.protobuf.RiderReportLocationRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.RiderReportLocationRequest =
  com.chaos.keep.alive.common.protobuf.RiderReportLocationRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
