package com.chaos.rpc.bean

import java.io.Serializable

/** chatType is the chat type's number as text. */
data class WNIMChatCreateBean(
    val chatId: Long?,
    val chatType: String?,
    val operatorNo: String?,
    val nickname: String?,
    val avatar: String?,
    val unReadCount: Int,
    val lastMessage: WNIMOfflineMsgBean?,
    val ex: String?,
    val canReply: Boolean?
) : Serializable
