package com.chaos.rpc.bean

import java.io.Serializable

/** A single chat as the server made it; id is the chat id. */
data class WNIMSingleChatBean(val id: String?) : Serializable
