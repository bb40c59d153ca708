package com.chaos.rpc.bean

import java.io.Serializable

/** A group member as the chat list gives it; personalNickname is the member's own name in the group. */
data class WNIMMemberInfo(
    val operatorNo: String?,
    val nickname: String?,
    val avatar: String?,
    val role: String?,
    val personalNickname: String?
) : Serializable
