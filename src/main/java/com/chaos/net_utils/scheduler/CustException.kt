package com.chaos.net_utils.scheduler

/**
 * A failed response: the server's rspCd and rspInf, and the raw body when there is one.
 */
class CustException(val code: String, val msg: String?, val body: String? = null) : Exception(msg)
