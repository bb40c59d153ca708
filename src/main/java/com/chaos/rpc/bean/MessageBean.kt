/*
 * Carries one message's fields as an immutable data class; it implements Serializable, and
 * MessageButton does too, so a bean together with its button list can go through Java
 * serialization whole.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class MessageBean(
    val messageName: String,
    val readStatus: String,
    val bizNo: String,
    val expand: String,
    val messageNo: String,
    val sendSerialNumber: String,
    val messageContent: String,
    val sendTime: String,
    val unRendNumber: String,
    val messageType: String,
    val linkAddress: String?,
    val headPicture: String?,
    val messageContentType: Int?,
    val marketingMessageUnReadNumber: Int = 0,
    val personalMessageUnReadNumber: Int = 0,
    val buttonList: List<MessageButton>?,
    val businessLine: String?
) : Serializable {
    /**
     * Declared with val rather than const val, so Kotlin reads these through companion getters
     * instead of inlining them at each use.
     */
    companion object {
        val MESSAGECONTENTTYPE_TXT = 10
        val MESSAGECONTENTTYPE_RICH = 11

        val BUSINESSLINE_YUMNOW = "YumNow"
        val BUSINESSLINE_TINHNOW = "TinhNow"
        val BUSINESSLINE_PHONETOPUP = "PhoneTopUp"
        val BUSINESSLINE_OTA = "OTA"
        val BUSINESSLINE_GROUPBUY = "GroupBuy"
        val BUSINESSLINE_GAMECHANNEL = "GameChannel"
        val BUSINESSLINE_HOTELCHANNEL = "HotelChannel"
    }
}
