package com.chaos.keep.alive.common.protobuf

/**
 * Constructs a [ReportLocationRequest] using the given initialization function as a DSL-style lambda.
 *
 * @param block A function literal with [Dsl] as its receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun reportLocationRequest(block: com.chaos.keep.alive.common.protobuf.ReportLocationRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.ReportLocationRequest =
  com.chaos.keep.alive.common.protobuf.ReportLocationRequestKt.Dsl._create(com.chaos.keep.alive.common.protobuf.ReportLocationRequest.newBuilder()).apply { block() }._build()
/**
 * Constructs a [ReportLocationRequest] using this as a base for construction.
 *
 * @param block A function literal with [Dsl] as its receiver.
 * @return A new instance of [ReportLocationRequest] which combines [ReportLocationRequest]
 * and the construction DSL `(from this builder) + (adding in Dsl)`.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.chaos.keep.alive.common.protobuf.ReportLocationRequest.copy(block: com.chaos.keep.alive.common.protobuf.ReportLocationRequestKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.ReportLocationRequest =
  com.chaos.keep.alive.common.protobuf.ReportLocationRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
