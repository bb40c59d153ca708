/*
 * Holds one button's optional title and action, Serializable so MessageBean's buttonList can be
 * serialized.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class MessageButton(
    val title: String?,
    val action: String?
) : Serializable
