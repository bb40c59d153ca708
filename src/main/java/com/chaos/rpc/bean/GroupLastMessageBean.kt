/*
 * Carries one message record with its sender, receiver, chat, sequence and unread count; every
 * field is nullable and reassignable.
 */
package com.chaos.rpc.bean

import java.io.Serializable

/**
 * Serializable, so Java object serialization can carry it.
 */
data class GroupLastMessageBean(
    var messageId: Long?,
    var fromOperatorNo: String?,
    var toOperatorNo: String?,
    var chatId: Long?,
    var chatType: Int?,
    var content: String?,
    var category: Int?,
    var sequence: Long?,
    var timestamp: Long?,
    var unReadCount: Int?,
    var groupId: Long?,
    var canReply: Boolean?
): Serializable
