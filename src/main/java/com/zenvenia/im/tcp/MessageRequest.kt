/*
 * Holds one chat message or acknowledgement as mutable properties with defaults and turns it into
 * the four protobuf requests: client-to-client and client-to-group sends and acks. Each companion
 * builder copies only the fields its proto carries. The send builders ignore the sequence property
 * and always write 0, and the group send has no toOperatorNo. The two nested enums supply the
 * integer codes stored in category and chatType.
 */
package com.zenvenia.im.tcp

import com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest
import com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest
import com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest
import com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest

open class MessageRequest(
    var messageId: Long = 0,
    var fromOperatorNo: String = "",
    var toOperatorNo: String = "",
    var chatId: Long = 0,
    var chatType: Int = ChatType.SINGLE.value,
    var content: String = "",
    var category: Int = Category.TEXT.value,
    var deviceId: String? = "",
    var operatorNo: String? = "",
    var timestamp: Long = 0,
    var sequence: Long = 0,
    var skipPush: Boolean = false
    ) {



    /**
     * Integer codes stored in category; the default of 1 means TEXT.
     */
    enum class Category(val value: Int) {
        TEXT(1), //消息类型-文本
        VOICE(2), //消息类型-语音
        IMAGE(3), //消息类型-图像
        VIDEO(4), //消息类型-视频
        FILE(5), //消息类型-文件
        LOCATION(6), //消息类型-地址位置
        GOODS_CARD(7), //消息类型-商品卡片
        SHOP_CARD(8), //消息类型-店铺卡片
        ORDER_CARD(9), //消息类型-订单卡片
    }
    /**
     * Integer codes stored in chatType; the default is SINGLE, 1.
     */
    enum class ChatType(val value: Int) {
        SINGLE(1),
        GROUP(2),
    }

    companion object {
        /**
         * Builds the group send from sender, chat, content, category and skipPush; sequence is
         * fixed at 0 whatever the object holds.
         */
        fun createC2gMessageSendRequestProto(c: MessageRequest): C2gMessageSendRequest {
            val builder = C2gMessageSendRequest.newBuilder()
                .setMessageId(c.messageId)
                .setFromOperatorNo(c.fromOperatorNo)
                .setChatId(c.chatId)
                .setContent(c.content)
                .setCategory(c.category)
                .setSequence(0)
                .setSkipPush(c.skipPush);
            return builder.build()
        }

        /**
         * The group ack is keyed by chat, message, operator and device; deviceId and operatorNo
         * are nullable here, but generated protobuf string setters throw on null, so both must be
         * set first.
         */
        fun createC2gMessageAckRequestProto(c: MessageRequest): C2gMessageAckRequest {
            val builder = C2gMessageAckRequest.newBuilder()
                .setChatId(c.chatId)
                .setMessageId(c.messageId)
                .setOperatorNo(c.operatorNo)
                .setMessageId(c.messageId)
                .setDeviceId(c.deviceId);
            return builder.build()
        }

        fun createC2cMessageSendRequestProto(c: MessageRequest): C2cMessageSendRequest {
            val builder = C2cMessageSendRequest.newBuilder()
                .setMessageId(c.messageId)
                .setFromOperatorNo(c.fromOperatorNo)
                .setToOperatorNo(c.toOperatorNo)
                .setChatId(c.chatId)
                .setContent(c.content)
                .setCategory(c.category)
                .setSequence(0)
                .setSkipPush(c.skipPush);
            return builder.build()
        }

        /**
         * Unlike the group ack, this one also carries chatType and toOperatorNo.
         */
        fun createC2cMessageAckRequestProto(c: MessageRequest): C2cMessageAckRequest {
            val builder = C2cMessageAckRequest.newBuilder()
                .setChatType(c.chatType)
                .setToOperatorNo(c.toOperatorNo)
                .setOperatorNo(c.operatorNo)
                .setChatId(c.chatId)
                .setMessageId(c.messageId)
                .setDeviceId(c.deviceId);
            return builder.build()
        }
    }
}
