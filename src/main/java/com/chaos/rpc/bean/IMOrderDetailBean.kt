/*
 * Pairs optional order info with a per-user order detail that cannot be null.
 */
package com.chaos.rpc.bean

data class IMOrderDetailBean(
    val orderInfo: IMOrderInfo?,
    val orderDetailForUser: IMOrderDetailForUser
)
