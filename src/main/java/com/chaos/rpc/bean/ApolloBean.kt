/*
 * Holds an optional list of PhoneBean entries under the field callCenter, which may be null.
 */
package com.chaos.rpc.bean

data class ApolloBean(
    val callCenter: ArrayList<PhoneBean>?
)
