package com.chaos.rpc.bean

/** The kind of quick reply asked for (WNIMMessageLoader.quicklyReplyGetByScene sends its value). */
enum class Type(val value: String) {
    TEXT("TEXT")
}
