/*
 * A created group chat: its chat id, member ids and peer id.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class WNIMCreateGroupChatBean(val chatId: Int?, val memberIds: List<String>, val peerId: String) : Serializable
