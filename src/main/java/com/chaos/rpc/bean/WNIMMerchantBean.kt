package com.chaos.rpc.bean

import java.io.Serializable

/** orderTime is epoch milliseconds as text. */
data class WNIMMerchantBean(
    val userOperatorNo: String?,
    val userName: String?,
    val userMobile: String?,
    val headUrl: String?,
    val merchantNo: String?,
    val merchantName: String?,
    val merchantMobile: String?,
    val receiverName: String?,
    val receiverMobile: String?,
    val orderTime: String?
) : Serializable
