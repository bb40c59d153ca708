/*
 * Carries the call id of a handled voice call, which may be null.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class VoiceCallHandleBean(val callId: String?) : Serializable
