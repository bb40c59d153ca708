/*
 * A group's name, picture link and extra text, each possibly null.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class GroupFindBean(val name: String?, val faceUrl: String?, val ex: String?) : Serializable
