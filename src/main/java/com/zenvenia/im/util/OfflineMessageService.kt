/*
 * Converts a batch of offline message beans into MessageRequest records and passes each one to
 * WNIMDBUtil.addIMMessage with the success send status. The method sits in a companion object, so
 * callers invoke it without an instance. Batch logging happens only when the IM debug flag is on.
 */
package com.zenvenia.im.util

import android.util.Log
import com.chaos.rpc.bean.WNIMOfflineMsgBean
import com.zenvenia.im.db.SendStatus
import com.zenvenia.im.tcp.MessageRequest
import im.manager.IMServiceManager

class OfflineMessageService {

    companion object {
        /**
         * 存储数据到数据库
         * @param messages 离线消息数据列表
         */
         fun storeDataInDatabase(messages: List<WNIMOfflineMsgBean>) {
            // Logs the batch size and the first and last messageId; on an empty list firstOrNull
            // and lastOrNull give null instead of throwing.
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d(
                    "OfflineMessageService",
                    "Storing data in database: ${messages.size}, start:${messages.firstOrNull()?.messageId}, end:${messages.lastOrNull()?.messageId}"
                )
            }
            messages.forEach { message ->
                val msgTime = message.timestamp ?: 0L
                var messageRequest: MessageRequest? = null;
                // When messageId is null this block is skipped, and addIMMessage below is still
                // called with a null request.
                message.messageId?.let {
                    // The receiver is kept only for single chats, and other chat types store an
                    // empty receiver. A missing timestamp becomes 0 for both timestamp and the
                    // stored time.
                    messageRequest = MessageRequest(
                        it.toLong(),
                        message.fromOperatorNo ?: "",
                        if(message.chatType != null && message.chatType == MessageRequest.ChatType.SINGLE.value) message.toOperatorNo ?: "" else "",
                        message.chatId?.toLong() ?: 0L,
                        message.chatType ?: 0,
                        message.content.toString(),
                        message.category ?: 0,
                        timestamp = msgTime,
                        sequence = message.sequence ?: 0L,
                    )
                }
                // 存储消息到数据库
                WNIMDBUtil.addIMMessage(
                    messageRequest,
                    msgTime,
                    SendStatus.SUCCESS.value,
                    object : WNIMDBUtil.GetCallBack {
                        // Both callback bodies are empty, so the store result and any error are
                        // ignored and the loop moves on to the next message.
                        override fun result(result: Any?) {
                        }

                        override fun error(msg: String?) {
                        }
                    }
                )

            }
        }
    }
}
