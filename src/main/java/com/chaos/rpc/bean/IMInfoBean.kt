package com.chaos.rpc.bean

/**
 * Every field may be null and is mutable; unlike GroupLastMessageBean it is not Serializable.
 */
data class IMInfoBean(
    // 店员列表
    var storeOperators: List<String>?,
    // 电话
    var storePhone: String?,
    // 用戶ID
    var userNo: String?,
    // 用戶Phone
    var userPhone: String?,
    // 骑士ID
    var riderNo: String?,
    // 骑士 Phone
    var riderPhone: String?,
    // 店铺ID
    var storeNo: String?,
    // 店铺operator
    var storeOperator: String?,
    // 店铺昵称
    var storeNameZh: String?,
    // 店铺昵称
    var storeNameEn: String?,
    // 店铺昵称
    var storeNameKm: String?,
    // 店铺Logo
    var storeLogo: String?
)
