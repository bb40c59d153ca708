/*
 * Carries the access token that a token refresh answers with.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class RefreshTokenBean(val accessToken: String) : Serializable
