/*
 * Serializable request envelope pairing an app id and string business content with its charset,
 * signature type and signature.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class BasePlatformReqDTO(
    val appId: String,
    val bizContent: String,
    val charset: String,
    val sign_type: String,
    val sign: String
): Serializable
