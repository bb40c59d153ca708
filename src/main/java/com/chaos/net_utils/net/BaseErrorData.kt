package com.chaos.net_utils.net

import java.io.Serializable

/**
 * Lockout counters that some account answers carry (countM, timeM).
 */
open class BaseErrorData(countM: String, timeM: String) : Serializable
