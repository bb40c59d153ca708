/*
 * Turns the station-letter calls of MessageApi into methods that take plain Kotlin arguments. Each
 * method fills a HashMap with request fields, passes it to setBody from BaseLoader, calls the
 * matching MessageApi method with the result, and returns that Observable wrapped by observe. One
 * shared loader, with its one service, is created lazily the first time the companion getter runs.
 */
package com.chaos.rpc

import com.chaos.net_utils.net.BaseListData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.rpc.api.MessageApi
import com.chaos.rpc.bean.MessageBean

import io.reactivex.Observable

class MessageLoader private constructor() : BaseLoader() {

    companion object {
        @Volatile
        private var instance: MessageLoader? = null
            /**
             * A custom getter on a property named instance would compile to a JVM getInstance()
             * that clashes with the function below, so the getter is renamed.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    synchronized(this) {
                        // The second check stops two threads that both passed the first check from
                        // each building a loader.
                        if (field == null) {
                            field = MessageLoader()
                        }
                    }
                }
                return field
            }

        fun getInstance(): MessageLoader {
            // The getter assigns the field before it returns it, so this assertion sees a non-null
            // loader.
            return instance!!
        }
    }

    /**
     * The MessageApi implementation is fetched once, when the loader is built, and is reused by
     * every call.
     */
    private var service = RetrofitManager.getService(MessageApi::class.java)

    /**
     * pageSize and pageNum are sent as strings. For example, messgeList(20, 1, messageTypes =
     * mutableListOf("A")) builds {businessLine=YumNow, pageSize="20", pageNum="1",
     * messageTypes=[A]}.
     */
    fun messgeList(pageSize: Int, pageNum: Int, businessLine: String = "YumNow", businessMessageType: String? = "", messageTypes: MutableList<String>? = null): Observable<BaseResponse<BaseListData<MessageBean>>> =
        hashMapOf<String, Any>().apply {
            put("businessLine", businessLine)
            put("pageSize", pageSize.toString())
            put("pageNum", pageNum.toString())
            // Null and "" both leave the key out, so the default "" sends no businessMessageType
            // at all.
            if (!businessMessageType.isNullOrEmpty()) {
                put("businessMessageType", businessMessageType)
            }
            // The list goes into the map as a list, not joined into a string, and is sent only
            // when it has at least one element.
            if (!messageTypes.isNullOrEmpty()) {
                put("messageTypes", messageTypes)
            }
        }.run {
            observe(service.messgeList(setBody(this)))
        }

    /**
     * A call with only two or three arguments resolves to this overload because it leaves fewer
     * parameters defaulted. It forwards "" and null, which the full version drops, so the body has
     * just businessLine, pageSize and pageNum.
     */
    fun messgeList(pageSize: Int, pageNum: Int, businessLine: String = "YumNow"): Observable<BaseResponse<BaseListData<MessageBean>>> =
        messgeList(pageSize, pageNum, businessLine, "", null)

    /**
     * 消息详情
     */
    fun messageDetail(sendSerialNumber: String, businessLine: String = "YumNow"): Observable<BaseResponse<MessageBean>> =
        hashMapOf<String, Any>().apply {
            // The detail, read and counts calls below build their bodies the same way, with no
            // optional keys.
            put("sendSerialNumber", sendSerialNumber)
            put("businessLine", businessLine)
        }.run {
            observe(service.messageDetail(setBody(this)))
        }

    /**
     * 设置消息已读
     */
    fun messageRead(sendSerialNumber: String, businessLine: String = "YumNow"): Observable<BaseResponse<MessageBean>> =
        hashMapOf<String, Any>().apply {
            put("sendSerialNumber", sendSerialNumber)
            put("businessLine", businessLine)
        }.run {
            observe(service.messageRead(setBody(this)))
        }

    /**
     * 消息数
     */
    fun messageCount(businessLine: String = "YumNow", messageTypes: MutableList<String>? = null): Observable<BaseResponse<MessageBean>> =
        hashMapOf<String, Any>().apply {
            put("businessLine", businessLine)
            // Like the list call, messageTypes is added only when it is non-null and non-empty, so
            // messageCount() sends only businessLine.
            if (!messageTypes.isNullOrEmpty()) {
                put("messageTypes", messageTypes)
            }
        }.run {
            observe(service.messageCount(setBody(this)))
        }

    /**
     * 未读消息数
     */
    fun messageCounts(businessLine: String = "YumNow"): Observable<BaseResponse<MessageBean>> =
        hashMapOf<String, Any>().apply {
            put("businessLine", businessLine)
        }.run {
            observe(service.messageCounts(setBody(this)))
        }

}
