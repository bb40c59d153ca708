/*
 * Carries login credentials and builds the protobuf online request from them; only token and
 * loginName are copied, so appNo never reaches the proto.
 */
package com.zenvenia.im.tcp

class OnlineRequest(
    var token: String = "",
    var loginName: String = "",
    var appNo: String = ""
) {

    companion object {
        fun createOnlineRequestProto(c: OnlineRequest): com.chaos.keep.alive.common.protobuf.OnlineRequest {
            val builder = com.chaos.keep.alive.common.protobuf.OnlineRequest.newBuilder()
                .setToken(c.token)
                .setLoginName(c.loginName)
            return builder.build()
        }
    }
}
