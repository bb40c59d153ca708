package com.chaos.rpc.bean

import java.io.Serializable

/** The RSA public key (Base64, X.509) that encrypts password fields, and its index on the server. */
data class EncryptFactorBean(val publicKey: String, val index: String) : Serializable
