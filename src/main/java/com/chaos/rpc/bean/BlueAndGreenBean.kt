/*
 * Carries a non-null list of tag number strings in tagNos.
 */
package com.chaos.rpc.bean

data class BlueAndGreenBean(
    val tagNos: List<String>
)
