/*
 * Holds a list of Data entries plus rspCd, rspInf, rspType, responseTm and v.
 */
package com.chaos.net_utils.net

data class ParmsErrorResponse(
    val data: List<Data>,
    val responseTm: String,
    val rspCd: String,
    val rspInf: String,
    val rspType: Int,
    val v: String
)
