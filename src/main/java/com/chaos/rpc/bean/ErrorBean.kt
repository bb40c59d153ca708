package com.chaos.rpc.bean

import java.io.Serializable

/** An error envelope without data; the names match BaseResponse's so it parses as one. */
data class ErrorBean(val rspCd: String, val rspInf: String) : Serializable
