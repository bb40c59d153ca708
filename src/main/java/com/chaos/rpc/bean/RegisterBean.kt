/*
 * Serializable, read-only pair of active and register flags, compared by value.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class RegisterBean(
    val active: Boolean,
    val register: Boolean) : Serializable
