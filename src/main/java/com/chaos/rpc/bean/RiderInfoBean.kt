/*
 * A rider's profile: number, name, picture and phone, with manager, platform, store and transfer
 * contacts; every field may be null.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class RiderInfoBean(
    val riderNo: String?,
    val riderName: String?,
    val riderHeadUrl: String?,
    val riderPhone: String?,
    val managerPhone: String?,
    val platformCellcard: String?,
    val platformSmart: String?,
    val storeName: String?,
    val storePhone: String?,
    val transferTelephone: String?
) : Serializable
