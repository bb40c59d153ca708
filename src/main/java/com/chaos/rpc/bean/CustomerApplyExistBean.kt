/*
 * Serializable record of operator number, order number and a nullable type code compared against
 * the companion constants.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class CustomerApplyExistBean(
    var operatorNo: String?,
    var orderNo: String?,
    var type: Int?
) : Serializable {
    companion object {
        //匹配用户：1.用户2.骑手3.骑手和用户
        const val TYPE_USER_CUSTOMER = 1
        const val TYPE_USER_RIDER = 2
        /**
         * Type 1 means user, 2 means rider and 3 means both, while a null type matches none of
         * them.
         */
        const val TYPE_USER_RIDER_CUSTOMER = 3
    }
}
