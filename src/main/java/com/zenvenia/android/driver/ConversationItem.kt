/*
 * Holds one conversation row's display fields as mutable strings, each empty by default.
 */
package com.zenvenia.android.driver

data class ConversationItem(
    var avatarUrl: String = "",
    var userName: String = "",
    var sendTime: String = "",
    var sendContent: String = "",
    var contentType: String = "",
    var unReadCount: String = "",
    var operatorNo: String = ""
)
