package com.chaos.keep.alive.common.protobuf

/**
 * Constructs a [Result] using the given initialization function as a DSL-style lambda.
 *
 * @param block A function literal with [Dsl] as its receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun result(block: com.chaos.keep.alive.common.protobuf.ResultKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.Result =
  com.chaos.keep.alive.common.protobuf.ResultKt.Dsl._create(com.chaos.keep.alive.common.protobuf.Result.newBuilder()).apply { block() }._build()
/**
 * Constructs a [Result] using this as a base for construction.
 *
 * @param block A function literal with [Dsl] as its receiver.
 * @return A new instance of [Result] which combines [Result]
 * and the construction DSL `(from this builder) + (adding in Dsl)`.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.chaos.keep.alive.common.protobuf.Result.copy(block: com.chaos.keep.alive.common.protobuf.ResultKt.Dsl.() -> kotlin.Unit): com.chaos.keep.alive.common.protobuf.Result =
  com.chaos.keep.alive.common.protobuf.ResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
