/*
 * Holds shared voice-call settings: intent extra keys, a call timeout, user field names and a
 * debug switch. It also has two entry points that go through WNIMMessageLoader. syncCallAction
 * reports one call action and passes the returned call id to an optional SyncCallCallback. call
 * first checks the two operator ids, then opens VoiceCallActivity with either the full call
 * details or a reduced set. Neither method keeps its subscription, so a request can't be cancelled
 * from here.
 */
package com.quanera.voidecall

import android.content.Context
import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.RpcService
import com.chaos.rpc.WNIMMessageLoader
import com.chaos.rpc.bean.VoiceCallHandleBean
import com.quanera.voicecall.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object Config {
    /**
     * When true, successful call-action responses are printed and errors are printed as stack
     * traces; otherwise both are silent.
     */
    var debugLog: Boolean = false
    const val INTENT_EXTRA_CALL_ID= "callId"
    const val INTENT_EXTRA_CHAT_ID= "chatId"
    const val INTENT_EXTRA_CHAT_TYPE= "chatType"
    const val INTENT_EXTRA_NAME_MY_OP = "myOp"
    const val INTENT_EXTRA_NAME_OTHER_OP = "otherOp"
    const val INTENT_EXTRA_NAME_CHANNEL_NAME = "channelName"
    const val INTENT_EXTRA_NAME_IS_CALLED = "isCalled"
    const val INTENT_EXTRA_NAME_ANSWER ="answer"
    const val INTENT_EXTRA_IS_NEW_VERSION ="isNewVersion"

    /**
     * 60 * 1000 ms, which is one minute.
     */
    const val CALLING_TIMEOUT_MILLIS = 60 * 1000L

    const val QUANERA_USER_PARSE_NAME_NAME = "name"
    const val QUANERA_USER_PARSE_NAME_CAR_TYPE = "carTypeName"
    const val QUANERA_USER_PARSE_NAME_AVATAR = "avatar"
    const val QUANERA_USER_TYPE_DRIVER = "13"

    /**
     * Sends the action with both operator numbers and the optional call, channel and chat ids in
     * one request. On success the callback gets the callId from the response data; on error it
     * gets the Throwable's message. With no callback, results are still consumed, so an error
     * doesn't go unhandled.
     */
    fun syncCallAction(action: String, callId: String?, channelName: String?, myOperatorNo: String?, otherOperatorNo: String?, chatId: Long? = null, chatType: Int? = null, callBack: SyncCallCallback? = null) {
        val observable = WNIMMessageLoader.getInstance().voiceCallHandle(myOperatorNo, otherOperatorNo, action, callId, channelName, chatId, chatType)
        observable.subscribe(object : Consumer<BaseResponse<VoiceCallHandleBean>> {
            override fun accept(tVoiceCallHandleBeanBaseResponse: BaseResponse<VoiceCallHandleBean>?) {
                if (debugLog) {
                    println("VoiceCallAction syncCallAction success: $action, callId: ${tVoiceCallHandleBeanBaseResponse!!.data}")
                }
                callBack?.onSuccess(tVoiceCallHandleBeanBaseResponse!!.data.callId)
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                if (debugLog) {
                    t.printStackTrace()
                }
                callBack?.onFailed(t.message)
            }
        })
    }

    interface SyncCallCallback {
        fun onSuccess(callId : String?)
        fun onFailed(errorMessage : String?)
    }

    interface CallBack {
        fun onSuccess(result: Boolean)
        fun onFailed(errorMessage : String?)
    }

    /**
     * 根据 project 获取对应的 notification small icon
     */
    fun getNotificationSmallIcon(): Int {
        // Picks the icon from the current project: one for GO_NOW_DRIVER, one for TO_DELIVERYMAN,
        // and the generic icon for any other project.
        return when {
            RpcService.getmProject() == RpcService.Project.GO_NOW_DRIVER -> R.drawable.voice_call_notification_icon_driver
            RpcService.getmProject() == RpcService.Project.TO_DELIVERYMAN -> R.drawable.voice_call_notification_icon_rider
            else -> R.drawable.voice_call_notification_icon
        }
    }

    /**
     * @param myOperatorNo 自己的 ucId
     * @param otherOperatorNo 对方的 ucId
     * @param channelName 频道名称，可为 null
     * @param isCalled 是否是被呼叫的，用于显示 UI
     * @param isAnswer 是否是直接接受的语音
     */
    fun call(c: Context, myOperatorNo: String, otherOperatorNo: String, channelName: String?, isCalled: Boolean, isAnswer: Boolean, callId: String?, chatId: Long?, chatType: Int, cb: CallBack?) {
        // The check always gets exactly two ids, in order: own id first, the other party's second.
        val ucIds = ArrayList<String>()

        ucIds.add(myOperatorNo)
        ucIds.add(otherOperatorNo)
        val isQuaneRaIM = WNIMMessageLoader.getInstance().isQuaneRaIM(ucIds)

        isQuaneRaIM.subscribe(object: Observer<BaseResponse<Boolean>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(booleanBaseResponse: BaseResponse<Boolean>) {
                // The callback gets the check result before the activity starts, whether that
                // result is true or false.
                cb?.onSuccess(booleanBaseResponse.data)
                if (booleanBaseResponse.data) {
                    VoiceCallActivity.startActivity(
                        c,
                        myOperatorNo,
                        otherOperatorNo,
                        channelName,
                        isCalled,
                        isAnswer,
                        callId,
                        chatId,
                        chatType,
                        true
                    )
                } else {
                    // When the check is false, channel name, callId and chatId are dropped,
                    // chatType becomes 0, and the activity is told false in the last argument. The
                    // caller's values for these are ignored.
                    VoiceCallActivity.startActivity(
                        c,
                        myOperatorNo,
                        otherOperatorNo,
                        null,
                        isCalled,
                        isAnswer,
                        null,
                        null,
                        0,
                        false
                    )
                }
            }

            override fun onError(e: Throwable) {
                // If the check fails, no activity is started and only the callback hears of it.
                cb?.onFailed(e.message)
            }

            override fun onComplete() {

            }

        })
    }
}
