package com.chaos.rpc.bean

import java.io.Serializable

/** A group chat's title and picture. */
data class WNIMGroupChatBean(val chatTitle: String?, val chatHeadPic: String?) : Serializable
