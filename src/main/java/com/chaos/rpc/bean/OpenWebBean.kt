package com.chaos.rpc.bean

import java.io.Serializable

/**
 * @desc: RPC开放API返回消息体
 */
data class OpenWebBean (
    val code:String,
    val msg:String,
    val biz_result:String?)
    : Serializable
