package com.chaos.rpc.bean

import java.io.Serializable

data class WNIMGroupMemberBean(val memberId: String, val nickname: String, val avatar: String) : Serializable
