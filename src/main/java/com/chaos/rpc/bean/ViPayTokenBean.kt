/*
 * Carries a session key and a mobile token that are returned together.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class ViPayTokenBean(val sessionKey: String, val mobileToken: String) : Serializable
