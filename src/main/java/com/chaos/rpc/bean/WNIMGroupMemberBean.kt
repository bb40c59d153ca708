/*
 * A group member: memberId, nickname and avatar are non-null, while group id, operator number and
 * app id may be null.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class WNIMGroupMemberBean(val memberId: String, val groupId: String?, val operatorNo: String?, val nickname: String, val avatar: String, val appId: String?) : Serializable
