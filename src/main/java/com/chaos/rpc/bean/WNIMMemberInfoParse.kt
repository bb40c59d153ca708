/*
 * Flattens a list of WNIMMemberInfo entries into one record that holds an operator number,
 * nickname, avatar and role for each of four roles, plus a member count. parseFromList walks the
 * list once, fills one group of locals per matched role, then passes all of them to the
 * constructor.
 */
package com.chaos.rpc.bean

/**
 * Each role has four nullable fields. Only the customer group and memberSize are var, so only
 * those can be changed after the object is built.
 */
data class WNIMMemberInfoParse(
    val operatorNoUser: String?,
    val nicknameUser: String?,
    val avatarUser: String?,
    val roleUser: String?,
    val operatorNoRider: String?,
    val nicknameRider: String?,
    val avatarRider: String?,
    val roleRider: String?,
    val operatorNoMerchant: String?,
    val nicknameMerchant: String?,
    val avatarMerchant: String?,
    val roleMerchant: String?,
    var operatorNoCustomer: String?,
    var nicknameCustomer: String?,
    var avatarCustomer: String?,
    var roleCustomer: String?,
    var memberSize: Int = 0
) {


    companion object {
        // Groups the members by role; a later member with the same role replaces an earlier one
        fun parseFromList(list: List<WNIMMemberInfo>): WNIMMemberInfoParse {
            // Every local starts as null, so a role that never appears in the list leaves its four
            // fields null.
            var operatorNoUser: String? = null
            var nicknameUser: String? = null
            var avatarUser: String? = null
            var roleUser: String? = null
            var operatorNoRider: String? = null
            var nicknameRider: String? = null
            var avatarRider: String? = null
            var roleRider: String? = null
            var operatorNoMerchant: String? = null
            var nicknameMerchant: String? = null
            var avatarMerchant: String? = null
            var roleMerchant: String? = null
            var operatorNoCustomer: String? = null
            var nicknameCustomer: String? = null
            var avatarCustomer: String? = null
            var roleCustomer: String? = null
            list.forEach {
                // These componentN calls read the entry by position, not by name. Reordering the
                // primary constructor of WNIMMemberInfo would silently shift which value lands
                // where.
                val operatorNo = it.component1()
                val nickname = it.component2()
                val avatar = it.component3()
                val role = it.component4()
                // Roles must match these strings exactly. Any other value, including null or a
                // different letter case, is skipped but still counted. For example, roles
                // YUMNOW_USER, ADMIN, YUMNOW_USER fill the user fields from the third entry and
                // give memberSize 3.
                when (role) {
                    "YUMNOW_USER" -> {
                        operatorNoUser = operatorNo
                        nicknameUser = nickname
                        avatarUser = avatar
                        roleUser = role
                    }
                    "CUSTOMER" -> {
                        operatorNoCustomer = operatorNo
                        nicknameCustomer = nickname
                        avatarCustomer = avatar
                        roleCustomer = role
                    }
                    "YUMNOW_RIDER" -> {
                        operatorNoRider = operatorNo
                        nicknameRider = nickname
                        avatarRider = avatar
                        roleRider = role
                    }
                    "YUMNOW_MERCHANT" -> {
                        operatorNoMerchant = operatorNo
                        nicknameMerchant = nickname
                        avatarMerchant = avatar
                        roleMerchant = role
                    }
                }
            }
            // memberSize comes from list.size, which counts every entry, not the number of role
            // groups that were filled.
            return WNIMMemberInfoParse(
                operatorNoUser,
                nicknameUser,
                avatarUser,
                roleUser,
                operatorNoRider,
                nicknameRider,
                avatarRider,
                roleRider,
                operatorNoMerchant,
                nicknameMerchant,
                avatarMerchant,
                roleMerchant,
                operatorNoCustomer,
                nicknameCustomer,
                avatarCustomer,
                roleCustomer,
                list.size
            )

        }
    }
}
