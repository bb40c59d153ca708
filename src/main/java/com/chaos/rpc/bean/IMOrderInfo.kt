/*
 * Wraps one nullable, read-only time string; nothing here parses it.
 */
package com.chaos.rpc.bean

data class IMOrderInfo(
    // 創建訂單時間
    val createTime: String?
)
