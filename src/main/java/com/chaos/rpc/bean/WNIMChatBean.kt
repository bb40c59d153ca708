package com.chaos.rpc.bean

import com.zenvenia.im.db.WNChat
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
) : Serializable {

    /** A chat row of the local cache as a list bean, as WNIMDBUtil hands it to addIMChat. */
    constructor(chat: WNChat) : this(
        chat.type, chat.peerId, chat.chatId, chat.nickname, chat.avatar, chat.unReadCount,
        WNIMOfflineMsgBean(chat.lastMessageId, null, null, chat.chatId?.toLongOrNull(), chat.type, null, null, chat.lastMessageSequence, null),
        null, null, null, null
    )
}
