/*
 * Holds an untyped data value alongside rspCode and rspInf strings.
 */
package com.chaos.net_utils.net

data class Data(
    val data: Any,
    val rspCode: String,
    val rspInf: String
)
