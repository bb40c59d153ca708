/*
 * Pairs a typed data payload with rspCd and rspInf strings; serializable.
 */
package com.chaos.net_utils.net

import java.io.Serializable

data class BaseResponse<T>(
    val rspCd: String,
    val rspInf: String,
    val data: T
) : Serializable
