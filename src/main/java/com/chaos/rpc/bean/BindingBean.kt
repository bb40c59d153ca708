/*
 * Serializable result carrying a single Boolean bind flag, with no other state.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class BindingBean(
    val bind: Boolean
) : Serializable
