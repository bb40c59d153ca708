/*
 * Enum of two business lines, where each constant's value string equals its own name.
 */
package com.chaos.rpc.bean

enum class Businessline(val value: String) {
    GONOW("GONOW"),
    YUMNOW("YUMNOW")
}
