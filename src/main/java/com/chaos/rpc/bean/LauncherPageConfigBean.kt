/*
 * Wraps one read-only ApolloBean; unlike the other beans here, it is not Serializable.
 */
package com.chaos.rpc.bean

data class LauncherPageConfigBean(
    val apollo: ApolloBean,
)
