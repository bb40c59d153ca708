package com.chaos.rpc.bean

import java.io.Serializable

/** A forced or offered update (G1098/G1097): download link, text, version and code. */
data class VersionBean(val link: String, val rspInf: String, val version: String, val rspCd: String) : Serializable
