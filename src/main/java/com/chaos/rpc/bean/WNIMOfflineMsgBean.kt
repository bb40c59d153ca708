/*
 * A chat message with its ids, chat, content, category, sequence and timestamp, all nullable;
 * WNIMChatBean also builds one from a cached chat row.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class WNIMOfflineMsgBean(
    val messageId: Long?,
    val fromOperatorNo: String?,
    val toOperatorNo: String?,
    val chatId: Long?,
    val chatType: Int?,
    val content: String?,
    val category: Int?,
    val sequence: Long?,
    val timestamp: Long?
) : Serializable
