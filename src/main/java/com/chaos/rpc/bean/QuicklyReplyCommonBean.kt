/*
 * Mutable holder of one nullable content string, compared by value.
 */
package com.chaos.rpc.bean

data class QuicklyReplyCommonBean(
    var content: String?,
)
