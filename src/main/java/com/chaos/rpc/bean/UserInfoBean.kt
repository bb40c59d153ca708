package com.chaos.rpc.bean

import java.io.Serializable

/**
 * The operator's profile (operator/info/get.do); GlobalVarUtils keeps it as JSON in userBean.
 */
data class UserInfoBean(
    var operatorNo: String?,
    var loginName: String?,
    var nickName: String?,
    var headURL: String?,
    var mobile: String?,
    var email: String?,
    var tags: List<Any?>?,
    var birthday: String?,
    var gender: String?,
    var profession: String?,
    var education: String?,
    var contactNumber: String?,
    var operatorType: String?
) : Serializable
