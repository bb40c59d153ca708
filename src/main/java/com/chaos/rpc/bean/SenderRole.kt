/*
 * Roles of a message sender; each constant's value is text identical to its name.
 */
package com.chaos.rpc.bean

enum class SenderRole(val value: String) {
    GONOW_USER("GONOW_USER"),
    GONOW_DRIVER("GONOW_DRIVER"),
    YUMNOW_RIDER("YUMNOW_RIDER"),
    YUMNOW_USER("YUMNOW_USER"),
    YUMNOW_MERCHANT("YUMNOW_MERCHANT")
}
