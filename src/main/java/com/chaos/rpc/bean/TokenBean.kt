/*
 * Carries the upload ticket that a server answer returns.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class TokenBean(val uploadTicket: String) : Serializable
