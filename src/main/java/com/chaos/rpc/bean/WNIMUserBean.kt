package com.chaos.rpc.bean

import java.io.Serializable

/**
 * @description: 云信需要注册的Bean
 */
data class WNIMUserBean(
    var operatorNo: String?,//商户编号
    var nickname: String,//用户昵称
    var avatar: String,//用户头像URl
    var appId: String,//apex登录返回的aipId
    var mobile: String,//登录手机号码
    var userInfo: String,//d登录所获得的全部用户信息，静默注册用到
): Serializable
