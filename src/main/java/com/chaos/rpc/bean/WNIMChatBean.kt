package com.chaos.rpc.bean

import java.io.Serializable

/** A chat of the list (type 1 single, 2 group); id is the chat id, peerId the peer or group. */
data class WNIMChatBean(
    val type: Int?,
    val peerId: String?,
    val id: String?,
    val nickname: String?,
    val avatar: String?,
    val unReadCount: Int?,
    val lastMessage: WNIMOfflineMsgBean?,
    val ex: String?,
    val canReply: Boolean?,
    val memberInfoList: List<WNIMMemberInfo>?,
    val receiverMobile: String?
) : Serializable
