/*
 * Wraps one nullable, read-only time string, kept as unparsed text.
 */
package com.chaos.rpc.bean

data class IMOrderDetailForUser(
    // 創建訂單時間
    val orderTime: String?
)
