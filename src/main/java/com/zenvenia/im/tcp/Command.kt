/*
 * Holds the header fields and payload of one outgoing message and converts them into the protobuf
 * command. Callers fill an instance through the constructor and can change any field afterwards
 * through its var properties. They then pass it to createCommandProto, which copies every field
 * onto a fresh builder.
 */
package com.zenvenia.im.tcp

import com.google.protobuf.ByteString
import com.chaos.keep.alive.common.protobuf.Command as ChaosCommand

/**
 * Command holds the fields of a Proto Command Object
 * and builds the Command proto object from them.
 */
class Command {
    /**
     * Property initializers run before this body, so the arguments passed here override the
     * defaults declared below.
     */
    constructor(
        appSdkVersion: String = "1.0.0",
        messageType: Int = MessageType.APP_SEND.value,
        bizType: Int = BizType.EXCEPTION.value,
        timestamp: Long = 0,
        operatorNo: String = "",
        deviceId: String = "",
        appId: String = AppId.PASSENGER.value,
        body: ByteString = ByteString.EMPTY
    ) {
        this.appSdkVersion = appSdkVersion
        this.messageType = messageType
        this.bizType = bizType
        this.timestamp = timestamp
        this.operatorNo = operatorNo
        this.deviceId = deviceId
        this.appId = appId
        this.body = body
    }

    var appSdkVersion: String = "1.0.0"
    var messageType: Int = MessageType.APP_SEND.value
    var bizType: Int = BizType.EXCEPTION.value
    var timestamp: Long = 0
    var operatorNo: String = ""
    var deviceId: String = ""
    var appId: String = AppId.PASSENGER.value
    var body: ByteString = ByteString.EMPTY

    companion object {
        /**
         * Builds a new message on each call and leaves the Command unchanged, so one instance can
         * be reused.
         */
        fun createCommandProto(c: Command): ChaosCommand {
            val b = ChaosCommand.newBuilder()
            b.appId = c.appId
            b.appSdkVersion = c.appSdkVersion
            b.messageType = c.messageType
            b.bizType = c.bizType
            b.timestamp = c.timestamp
            b.operatorNo = c.operatorNo
            b.deviceId = c.deviceId
            b.appId = c.appId
            b.body = c.body
            return b.build()
        }
    }
}
