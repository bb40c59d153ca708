package com.zenvenia.im.db

/**
 *  SendStatus is used to indicate the Message is in which status
 */
enum class SendStatus(val value: Int = 0) {
    /**
     * Explicit values match the ordinals; keep each number unchanged when adding entries.
     */
    SENDING(0),
    SUCCESS(1),
    FAIL(2),
}
