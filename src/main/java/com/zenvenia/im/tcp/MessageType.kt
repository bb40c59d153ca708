/*
 * Numeric codes for app sends, server pushes, and client and server acknowledgements.
 */
package com.zenvenia.im.tcp

enum class MessageType(val value: Int = 1) {
    APP_SEND(1),
    SERVER_PUSH(2),
    CLIENT_ACK(3),
    SERVER_ACK(4)
}
