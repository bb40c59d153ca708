/*
 * Mutable holder of a description and three content strings, all nullable.
 */
package com.chaos.rpc.bean

data class QuicklyReplyBean(
    var description: String?,
    var contentZh: String?,
    var contentEn: String?,
    var contentKm: String?,
)
