package com.chaos.rpc.bean

import java.io.Serializable

/**
 * @desc: RPC开放API请求消息体
 */
data class OpenApiReqDTO(
    val app_id: String,// 应用ID
    val service: String,// rpc接口名称
    val charset: String,
    val sign_type: String,
    var sign: String,
    val timestamp: String,
    val version: String,
    val redirect_url: String,
    val biz_content: String,
    val access_token:String?,
    val open_id:String)//开放平台用户唯一标识
    : Serializable
