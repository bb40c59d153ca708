/*
 * Serializable data class with five mutable, non-null string fields.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class IMUserBean(
    var headImgUrl: String,
    var nickName: String,
    var operatorNo: String,
    var userId: String,
    var userName: String,
) : Serializable
