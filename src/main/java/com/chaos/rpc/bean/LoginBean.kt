/*
 * Serializable data class of login fields; nullable ones default to empty strings, tokens to null
 * and trusted to true.
 */
package com.chaos.rpc.bean

import com.chaos.net_utils.net.BaseErrorData
import java.io.Serializable

/**
 * countM and timeM also go to BaseErrorData's constructor.
 */
data class LoginBean(
    var operatorNo: String,
    var operatorType: String,
    var refreshToken: String? = null,
    var accessToken: String? = null,
    var loginName: String,
    val nickName: String? = "",
    val headURL: String? = "",
    val hasLoginPwd: String? = "",
    var countM: String,
    var timeM: String,
    var mobile: String? = "",
    var trusted: Boolean? = true,
    var apiTicket: String? = ""
) : BaseErrorData(countM, timeM), Serializable
