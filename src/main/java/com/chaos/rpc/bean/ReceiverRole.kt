/*
 * Enumerates receiver roles; each value string matches its constant's name exactly.
 */
package com.chaos.rpc.bean

enum class ReceiverRole(val value: String) {
    GONOW_USER("GONOW_USER"),
    GONOW_DRIVER("GONOW_DRIVER"),
    YUMNOW_RIDER("YUMNOW_RIDER"),
    YUMNOW_USER("YUMNOW_USER"),
    YUMNOW_MERCHANT("YUMNOW_MERCHANT")
}
