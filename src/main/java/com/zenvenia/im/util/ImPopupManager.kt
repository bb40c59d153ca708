/*
 * Shows in-app heads-up popups for incoming chat messages and incoming voice calls, added to the
 * current Activity through WindowManager, and falls back to ChatManager system notifications when
 * the app is in the background. show(context, message) loads the chat from the local database and
 * turns the message into either a preview text or a voice-call signal. It then routes the result
 * to showAndHandleClick, showVoiceCallWithData or a notification. The call path plays a looping
 * ringtone with repeating vibration and keeps the popup view, the caller's number and the showing
 * flags in this object's shared state, which disShowVoiceCall and cancelVoiceCall later read to
 * dismiss it. Both kinds of popup leave through removePopupWithAnimation, whose completion
 * callback resets the flags, and view and callback work is posted to a main-looper handler.
 */
package com.zenvenia.im.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chaos.rpc.WNIMMessageLoader
import com.chaos.rpc.bean.WNIMUserBean
import com.fenmemex.im.R
import com.fenmemex.im.callback.IMCallback
import com.fenmemex.im.model.ResponseBean
import com.zenvenia.im.db.WNChat
import com.zenvenia.im.db.WNIMMessage
import com.zenvenia.im.tcp.MessageRequest
import im.manager.AppLifecycleObserver
import im.manager.ChatManager
import im.manager.IMServiceManager
import im.manager.UserManager
import org.json.JSONException
import org.json.JSONObject
import top.maxim.im.message.view.ChatBaseActivity

/**
 * A process-wide singleton, so the flags, player, vibrator, timer task and popup reference below
 * are shared by every caller and are read and written without locking; view work is posted to the
 * main thread.
 */
@SuppressLint("CheckResult")
object ImPopupManager {

    /**
     * Last incoming-call popup added by showVoiceCall. It is assigned only there and stays set
     * after the view is removed, so cancelVoiceCall tells calls apart by mVoiceCallOp rather than
     * by this field being non-null.
     */
    private var voiceCallPopup: View? = null
    /**
     * Looping call ringtone player, created by playVoiceCallRingtoneLooping and released and
     * cleared by stopSystemRingtoneLooping.
     */
    private var mediaPlayer: MediaPlayer? = null

    // 播放系统默认通知铃声
    private fun playSystemRingtone(context: Context) {
        // One-shot notification sound for message popups. Any failure, including a null ringtone,
        // is printed and ignored, so the popup still shows.
        try {
            val notificationUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(context, notificationUri)
            ringtone.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 来电铃声循环播放
    private fun playVoiceCallRingtoneLooping(context: Context) {
        // 将资源路径转换为Uri
        try {
            // Builds a URI to the raw resource named calling in this app's package.
            // MediaPlayer.create returns null when it cannot prepare the source, hence the safe
            // calls below.
            val uri = Uri.parse("android.resource://${context.packageName}/raw/calling")

            // 初始化MediaPlayer
            mediaPlayer = MediaPlayer.create(context, uri)

            // 循环播放设置
            mediaPlayer?.isLooping = true

            // 开始播放
            mediaPlayer?.start()
        } catch (e: Exception) {
            // Playback errors are swallowed; vibration still starts because the call to it sits
            // outside the try.
            e.printStackTrace()
        }
        // 启动震动
        startVibration(context)
    }

    /**
     * Stops and releases the call ringtone, then cancels vibration. With no player it only cancels
     * vibration, so it can be called repeatedly; the dismissal paths often call it both before and
     * inside the removal callback.
     */
    fun stopSystemRingtoneLooping(c: Context) {
        try {
            // 停止播放
            mediaPlayer?.stop()
            // release frees the native player, and nulling the field afterwards keeps a later stop
            // from touching a released instance.
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 停止震动
        stopVibration(c)
    }

    /**
     * Main-looper handler used to post popup creation and call callbacks, so they run on the main
     * thread whatever thread the triggering database or network callback arrived on.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Pending auto-stop task from playVoiceCallRingtoneLoopingTime; only the most recent one is
     * kept for stopVoiceCallRingtoneLoopingTime to remove.
     */
    var runnable: Runnable? = null

    // 循环响铃 倒计时 time 秒
    fun playVoiceCallRingtoneLoopingTime(context: Context, timeX: Long) {
        // Starts the ringtone and vibration first, then schedules a stop after timeX seconds. For
        // example, timeX = 30 posts the stop 30 * 1000 = 30000 ms later.
        playVoiceCallRingtoneLooping(context)
        runnable = Runnable {
            stopSystemRingtoneLooping(context)
        }
        handler.postDelayed(runnable!!, timeX * 1000)
    }

    // 停止倒计时、停止循环响铃
    fun stopVoiceCallRingtoneLoopingTime(context: Context) {
        // Stops sound and vibration at once, then removes the scheduled stop so it cannot fire
        // later against a newer ringtone.
        stopSystemRingtoneLooping(context)
        runnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * True while the incoming-call popup is on screen. It is set after addView in showVoiceCall
     * and cleared by the removal callbacks, and show(message) also reads it to suppress message
     * notifications during a call.
     */
    var isShowingCall = false // 电话弹窗是否显示

    /**
     * True while a message popup is showing; while it is set, further message popups are dropped
     * rather than queued.
     */
    private var isShowing = false // 消息弹窗是否显示

    /**
     * Entry point for an incoming message. After rejecting null or skipped messages it loads the
     * chat asynchronously. Inside the callback it chooses between a call popup, call-end handling,
     * an in-app message popup and a system notification. Nothing happens if the lookup errors or
     * returns something other than a WNChat.
     */
    fun show(context: Context?, message: WNIMMessage?) {

        if (IMServiceManager.mIsLIMIIMDebug) Log.d(
            "ImPopupManager.kt",
            "show------activity:" + (context as? Activity)?.localClassName
        )
        if (message == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("show", "body == null")
            return
        } else if (message.isSkipped) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("show", "body.isSkipped == true")
            return
        }
        // The chat row supplies the avatar, nickname, chat type and peerId, so all of the work
        // below waits for this callback.
        WNIMDBUtil.findIMChat(message.chatId.toString(), object : WNIMDBUtil.GetCallBack {
            override fun result(result: Any?) {
                if (result == null)
                    return
                if (result is WNChat) {
                    val chatBean = result
                    // content becomes the readable preview and contentType the call signal type,
                    // which stays empty for normal messages. showVoiceCall marks call signalling
                    // so that no ordinary popup is shown for it.
                    var content = ""
                    var contentType = ""
                    var showVoiceCall = false
                    when (message.category) {
                        MessageRequest.Category.TEXT.value -> {
                            try {
                                // Text content is JSON such as
                                // {"text":"hi","ex":"{\"type\":\"voiceCall\",\"channelName\":\"c1\"}"},
                                // where ex is itself a JSON string. A missing text key or
                                // malformed JSON throws, is caught below, and leaves content empty
                                // with the message treated as plain text.
                                val jsonB = JSONObject(message.content)
                                content = jsonB.getString("text")
                                if (jsonB.has("ex")) {
                                    val exString = jsonB.optString("ex")
                                    val jsonObject = JSONObject(exString)
                                    // Only an ex object that has both type and channelName counts
                                    // as call signalling. Its preview becomes a localized label,
                                    // or a built-in label when context is null. Unknown types keep
                                    // the text but are still flagged as calls.
                                    if (jsonObject.has("type") && jsonObject.has("channelName")) {
                                        contentType = jsonObject.optString("type")
                                        when (jsonObject.optString("type")) {
                                            "voiceCallCancel" -> content = context?.getString(R.string.voice_call_type_cancel) ?: "[对方已取消]"
                                            "voiceCallReject" -> content = context?.getString(R.string.voice_call_type_reject) ?: "[对方已拒绝]"
                                            "voiceCallTimeout" -> content = context?.getString(R.string.voice_call_type_timeout) ?: "[未接通话]"
                                            "voiceCall" -> content = context?.getString(R.string.im_message_type_phone_call) ?: "[语音通话]"
                                        }
                                        showVoiceCall = true
                                        // Call signals are acted on here only in the foreground.
                                        // In the background they fall through to the notification
                                        // branch below, with the label as the preview, for
                                        // non-group chats.
                                        if (AppLifecycleObserver.isForeground) {
                                            // A non-null voiceActivity on the call callback means
                                            // the full call screen is already open.
                                            val isShowingActivity =
                                                ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.voiceActivity != null
                                            if (IMServiceManager.mIsLIMIIMDebug)
                                                Log.d(
                                                    "ImPopupManager",
                                                    "voice-----exString:" + exString + ", isShowingActivity:" + isShowingActivity
                                                )
                                            when (jsonObject.optString("type")) {
                                                "voiceCall" -> {
                                                    if (IMServiceManager.mIsLIMIIMDebug)
                                                        Log.d(
                                                            "ImPopupManager",
                                                            "voiceCall-----isShowingCall:" + isShowingCall
                                                        )
                                                    // The call screen is already handling the call, so
                                                    // no popup is added.
                                                    if (isShowingActivity) {
                                                        return
                                                    }

                                                    // Posted so that showVoiceCallWithData, and the
                                                    // window work under it, runs on the main thread.
                                                    handler.post {
                                                        showVoiceCallWithData(
                                                            context,
                                                            chatBean.avatar,
                                                            chatBean.nickname,
                                                            message.toOperatorNo,
                                                            message.fromOperatorNo,
                                                            jsonObject.optString("channelName"),
                                                            message.chatId
                                                        )
                                                    }

                                                    // Returns from result() so the signal never reaches
                                                    // the notification or message-popup code.
                                                    return
                                                }

                                                "voiceCallTimeout", "voiceCallCancel", "voiceCallReject" -> {
                                                    if (IMServiceManager.mIsLIMIIMDebug)
                                                        Log.d(
                                                            "ImPopupManager",
                                                            "voiceCall-type:" + jsonObject.optString("type") + "-----isShowingCall:" + isShowingCall
                                                        )
                                                    // Ends the ringtone before the database check, so it
                                                    // stops even when this end signal turns out to be
                                                    // stale; the service context is used when context is
                                                    // null.
                                                    stopSystemRingtoneLooping(context ?: IMServiceManager.mContext)
                                                    // 检测是否有更新的voiceCall消息，有则不处理
                                                    WNIMDBUtil.findMessageByContent(
                                                        message.chatId,
                                                        "voiceCall",
                                                        object : WNIMDBUtil.GetCallBack {
                                                            override fun result(result: Any?) {
                                                                // Example: an end signal with messageId 100 against
                                                                // a stored voiceCall message with messageId 105
                                                                // means a newer call started after this one, so the
                                                                // current popup is left alone.
                                                                if (result is WNIMMessage && result.messageId > message.messageId) {
                                                                    if (IMServiceManager.mIsLIMIIMDebug) Log.d(
                                                                        "ImPopupManager",
                                                                        "voiceCallReject-----bean.messageId > body.messageId----isShowingCall:" + isShowingCall
                                                                    )
                                                                    return
                                                                }
                                                                // If the call popup or the floating call window is
                                                                // showing, disShowVoiceCall runs. Otherwise the call
                                                                // callback's rejected is invoked on the main thread
                                                                // with the sender, the recipient and the channel.
                                                                if (isShowingCall || (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.checkVoiceCallFloatingShowing() == true)) {
                                                                    disShowVoiceCall()
                                                                } else {
                                                                    handler.post {
                                                                        ChatManager.getInstance().mVoiceCallCallBack?.rejected(message.fromOperatorNo, message.toOperatorNo, jsonObject.optString("channelName"))
                                                                    }
                                                                }
                                                            }

                                                            override fun error(err: String?) {}
                                                        })
                                                    return
                                                }

                                                else -> {}
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // Non-text categories get fixed bracketed labels, and any other category
                        // gets a generic phrase.
                        MessageRequest.Category.IMAGE.value -> content = "[图片]"
                        MessageRequest.Category.VIDEO.value -> content = "[视频]"
                        MessageRequest.Category.LOCATION.value -> content = "[位置]"
                        else -> content = "发来一条消息"
                    }
                    // For background non-group chats, notify through ChatManager unless a call
                    // popup or floating call window is up, then stop. Group chats reach the branch
                    // below even in the background, and that branch re-checks the foreground
                    // before choosing a popup or a notification.
                    if (!AppLifecycleObserver.isForeground && chatBean.type != MessageRequest.ChatType.GROUP.value) {
                        if (IMServiceManager.mIsLIMIIMDebug) Log.d(
                            "show",
                            "AppLifecycleObserver.isForeground == false"
                        )
                        if (isShowingCall || (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.checkVoiceCallFloatingShowing() == true)) {
                            // 通话中
                            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupManager", "show-----isShowingCall:" + isShowingCall)
                        } else {
                            //新消息 推送
                            ChatManager.getInstance().showMessageNotification(message.chatId.toString(), message.chatType, message.toOperatorNo, message.fromOperatorNo, chatBean.nickname, content, message.content, contentType, chatBean.peerId?.toString())
                        }
                        return
                    } else {
                        // Call signals that get this far produce no popup. These are background
                        // group chats and unknown signal types in the foreground.
                        if (!showVoiceCall) {
                            if (chatBean.type == MessageRequest.ChatType.GROUP.value) {
                                if (!message.fromOperatorNo.startsWith("O")) { // 不是以O开头的就是用户
                                    // Looks up the sender's profile so the popup shows the sender
                                    // rather than the group. The placeholder follows the sender's
                                    // appId, and the avatar may become a drawable id in string
                                    // form, which show() later parses with toInt.
                                    UserManager.getInstance().findByOperatorNo(message.fromOperatorNo, object : IMCallback<ResponseBean<WNIMUserBean>> {
                                            override fun onSucc(response: ResponseBean<WNIMUserBean>?) {
                                                response?.let {
                                                    var placeholder = R.drawable.ic_avatar_placeholder_im
                                                    // Same appId mapping as parseUserInfo, without the
                                                    // driver car-type suffix; it writes directly into
                                                    // chatBean.
                                                    when (response.data.appId) {
                                                        "GoNowDriver" -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = response.data.avatar
                                                        }
                                                        "Delivery" -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = R.drawable.ic_avatar_rider_im.toString()
                                                            placeholder = R.drawable.ic_avatar_rider_im
                                                        }
                                                        "SuperMerchant" -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = response.data.avatar
                                                            placeholder = R.drawable.ic_avatar_merchant_holder_im
                                                        }
                                                        "SuperMerchantPos" -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = response.data.avatar
                                                            placeholder = R.drawable.ic_avatar_merchant_holder_im
                                                        }
                                                        "SuperApp" -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = response.data.avatar
                                                            placeholder = R.drawable.ic_avatar_placeholder_im
                                                        }
                                                        else -> {
                                                            chatBean.nickname = response.data.nickname
                                                            chatBean.avatar = R.drawable.im_header_type_customer_service.toString()
                                                            placeholder = R.drawable.im_header_type_customer_service
                                                        }
                                                    }
                                                    // The foreground is checked again because the lookup
                                                    // is asynchronous, and the app may have moved to the
                                                    // background meanwhile.
                                                    if (AppLifecycleObserver.isForeground) {
                                                        showAndHandleClick(
                                                            context, message.chatId, chatBean.nickname, chatBean.avatar,
                                                            content, message.content, message.toOperatorNo, message.fromOperatorNo, message.chatType, chatBean.peerId?.toLongOrNull(), placeholder
                                                        )
                                                    } else {
                                                        if (isShowingCall || (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.checkVoiceCallFloatingShowing() == true)) {
                                                            // 通话中
                                                            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupManager", "show-----isShowingCall:" + isShowingCall)
                                                        } else {
                                                            // 群聊消息 推送
                                                            ChatManager.getInstance().showMessageNotification(message.chatId.toString(), message.chatType, message.toOperatorNo, message.fromOperatorNo, chatBean.nickname, content, message.content, contentType, chatBean.peerId?.toString())
                                                        }
                                                    }
                                                }
                                            }

                                            // On a lookup error the group's own name and avatar
                                            // are used. The popup is attempted without re-checking
                                            // the foreground or an active call, and with the
                                            // default placeholder.
                                            override fun onError(response: String) {
                                                showAndHandleClick(
                                                    context, message.chatId, chatBean.nickname, chatBean.avatar,
                                                    content, message.content, message.toOperatorNo, message.fromOperatorNo, message.chatType, chatBean.peerId?.toLongOrNull()
                                                )
                                            }

                                            // Same fallback as onError.
                                            override fun onFail(response: String) {
                                                showAndHandleClick(
                                                    context, message.chatId, chatBean.nickname, chatBean.avatar,
                                                    content, message.content, message.toOperatorNo, message.fromOperatorNo, message.chatType, chatBean.peerId?.toLongOrNull()
                                                )
                                            }
                                        })
                                } else {
                                    // 聊天室客服
                                    chatBean.nickname = context?.getString(R.string.im_group_customer_default_title) + message.fromOperatorNo
                                    // Senders whose number starts with "O" are shown as customer
                                    // service: a fixed title followed by their number, with the
                                    // service drawable id as avatar text.
                                    chatBean.avatar = R.drawable.im_header_type_customer_service.toString()
                                    // Same foreground and active-call checks as the user branch,
                                    // without any lookup.
                                    if (AppLifecycleObserver.isForeground) {
                                        showAndHandleClick(
                                            context, message.chatId, chatBean.nickname, chatBean.avatar,
                                            content, message.content, message.toOperatorNo, message.fromOperatorNo, message.chatType, chatBean.peerId?.toLongOrNull()
                                        )
                                    } else {
                                        if (isShowingCall || (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.checkVoiceCallFloatingShowing() == true)) {
                                            // 通话中
                                            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupManager", "show-----isShowingCall:" + isShowingCall)
                                        } else {
                                            // 聊天室消息 推送
                                            ChatManager.getInstance().showMessageNotification(message.chatId.toString(), message.chatType, message.toOperatorNo, message.fromOperatorNo, chatBean.nickname, content, message.content, contentType, chatBean.peerId?.toString())
                                        }
                                    }
                                }
                            } else {
                                //单聊 私聊
                                showAndHandleClick(
                                    context, message.chatId, chatBean.nickname, chatBean.avatar,
                                    content, message.content, message.toOperatorNo, message.fromOperatorNo, message.chatType, chatBean.peerId?.toLongOrNull()
                                )
                            }
                        }
                    }
                }
            }

            override fun error(err: String?) {}
        })
    }

    /**
     * If a call popup was ever added, slides it out, then clears isShowingCall and stops the
     * ringtone once the 300 ms animation ends. The popup's context is the Activity it was inflated
     * with, whose WindowManager added it.
     */
    fun disShowVoiceCall() {
        voiceCallPopup?.let { popup ->
            val context = popup.context as Context
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            removePopupWithAnimation(windowManager, popup) {
                isShowingCall = false
                stopSystemRingtoneLooping(context)
            }
        }
    }

    /**
     * True when the open chat screen, if any, shows this chatId; used to skip popups for the
     * conversation the user is already reading.
     */
    private fun isTalkingView(chatId: Long): Boolean {
        ChatBaseActivity.mInstacn?.let {
            if (it.mChatId == chatId) {
                return true
            }
        }
        return false
    }

    /**
     * Shows a message popup for a chat, where title is the preview text and content is the raw
     * message JSON. chatId, nickname, title, both operator numbers and chatType must be non-null,
     * or nothing happens. If content is a voiceCall signal, the call callback is invoked instead
     * with the arguments the answer button of the seven-parameter showVoiceCallWithData passes.
     */
    fun showAndHandleClick(
        context: Context?,
        chatId: Long?,
        nickname: String?,
        toAvatar: String?,
        title: String?,
        content: String?,
        toOperatorNo: String?,
        fromOperatorNo: String?,
        chatType: Int?,
        peerId: Long? = null,
        placeholder: Int? = R.drawable.ic_avatar_placeholder_im
    ) {
        if (context == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("showAndHandleClick", "activity == null")
            return
        } else if (chatId == null || nickname == null || title == null || toOperatorNo == null || fromOperatorNo == null || chatType == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d(
                "showAndHandleClick",
                "chatId == null || nickName == null || content == null || toOperatorNo == null || fromOperatorNo == null || chatType == null"
            )
            return
        }

        // A null content skips signal detection, and malformed JSON is caught and treated as an
        // ordinary message.
        if (content != null) {
            try {
                val jsonB = JSONObject(content)
                if (jsonB.has("ex")) {
                    val exString = jsonB.optString("ex")
                    val jsonObject = JSONObject(exString)
                    if (jsonObject.has("type") && jsonObject.has("channelName")) {
                        when (jsonObject.optString("type")) {
                            "voiceCall" -> {
                                handler.post {
                                    ChatManager.getInstance().mVoiceCallCallBack?.call(
                                        toOperatorNo, fromOperatorNo, jsonObject.optString("channelName"), true, true, null, null, 0
                                    )
                                }
                                return
                            }
                            else -> {}
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // No popup while the user is already in this chat.
        if (isTalkingView(chatId)) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d(
                "showAndHandleClick",
                "isTalkingView chatId:" + chatId
            )
            return
        }
        // Posted to the main thread because show() adds a window and loads images.
        handler.post {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d(
                "showAndHandleClick",
                "activity.runOnUiThread"
            )
            // Tapping reply opens the chat through handleNotificationMessage, passing empty
            // strings in the other text slots.
            show(context, toAvatar, nickname, title, {
                // 处理回复按钮点击事件
                ChatManager.getInstance().handleNotificationMessage(
                    context, "", toOperatorNo, fromOperatorNo, chatType, "","","", peerId.toString()
                )
            }, placeholder)
        }
    }

    /**
     * Overload taking an Activity and no raw content, so the voice-call JSON check is skipped and
     * peerId and placeholder take their defaults.
     */
    fun showAndHandleClick(
        activity: Activity?,
        chatId: Long?,
        nickname: String?,
        toAvatar: String?,
        title: String?,
        toOperatorNo: String?,
        fromOperatorNo: String?,
        chatType: Int?,
    ) {
        showAndHandleClick(activity, chatId, nickname, toAvatar, title, null, toOperatorNo, fromOperatorNo, chatType)
    }

    /**
     * 来电弹窗展示 带回调方法
     * @param context Context?
     * @param avatar String?
     * @param name String?
     * @return Unit
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showVoiceCall(
        context: Context?,
        avatar: String?,
        placeholder: Int = R.drawable.ic_avatar_placeholder_im,
        name: String?,
        onTimeout: (() -> Unit)? = null, // 超时
        onCallOut: (() -> Unit)? = null, // 拒绝
        onCallIn: (() -> Unit)? = null, // 接听
        onLayoutClick: (() -> Unit)? = null // 点击整个布局
    ) {
        // 确保activity存在
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "context is not valid for showVoiceCall")
            return
        }
        // Three guards, each ending in a silent return. The context must be a live Activity whose
        // WindowManager adds the TYPE_APPLICATION window, and the full call screen must not be
        // open. No call popup or floating call window may already show, so at most one
        // incoming-call UI exists at a time.
        if (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.voiceActivity != null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "voiceActivity is running")
            return
        }

        if (isShowingCall || (ChatManager.getInstance().mVoiceCallCallBack != null && ChatManager.getInstance().mVoiceCallCallBack.checkVoiceCallFloatingShowing() == true)) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "showVoiceCall == true")
            return
        }

        // 来电铃声
        playVoiceCallRingtoneLooping(context)

        // 获取LayoutInflater对象
        val inflater = LayoutInflater.from(context)

        // 获取WindowManager对象
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 加载弹出窗口的布局
        val popupView = inflater.inflate(R.layout.im_message_voice_call_popup, null)

        // 创建布局参数对象
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, // 宽度填充屏幕
            WindowManager.LayoutParams.WRAP_CONTENT, // 高度自适应
            WindowManager.LayoutParams.TYPE_APPLICATION, // 窗口类型
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不可获取焦点
            PixelFormat.TRANSLUCENT // 透明背景
        )

        // 设置弹出窗口的位置
        layoutParams.gravity = Gravity.TOP

        // 设置其他参数
        layoutParams.y = 10 // 顶部偏移

        // 添加弹出窗口布局到WindowManager中
        showPopupWithAnimation(layoutParams, windowManager, popupView)

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "showVoiceCall-decorView:" + context + " context:" + context)

        // Recorded so that disShowVoiceCall and cancelVoiceCall can find this view, and so the
        // timeout below can tell whether a newer popup replaced it.
        voiceCallPopup = popupView

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "showVoiceCall-popupView:" + popupView)

        // 获取布局中的控件
        val avatarImageView: ImageView = popupView.findViewById(R.id.avatarImageView)
        val nameTextView: TextView = popupView.findViewById(R.id.nameTextView)

        // ll_call_out rejects, ll_call_in answers and ll_layout is the whole card. Each removes
        // the popup and resets isShowingCall in the removal callback.
        val outLinearLayout: LinearLayout = popupView.findViewById(R.id.ll_call_out)
        val inLinearLayout: LinearLayout = popupView.findViewById(R.id.ll_call_in)
        val llLayout: LinearLayout = popupView.findViewById(R.id.ll_layout)

        // 设置点击事件
        llLayout.setOnClickListener {
            onLayoutClick?.let { it() }
            removePopupWithAnimation(windowManager, popupView) {
                isShowingCall = false
            }
        }

        // 设置名称文本内容
        nameTextView.text = name

        // 使用Glide加载人头像，并裁剪为圆形
        Glide.with(context).load(avatar) // 加载图片URL
            .placeholder(placeholder) // 加载中显示的占位图
            .circleCrop() // 裁剪为圆形
            .into(avatarImageView) // 设置到ImageView中

        // 设置拒绝按钮点击事件
        outLinearLayout.setOnClickListener {
            // The caller's callback runs first, then the sound stops immediately rather than after
            // the 300 ms slide-out.
            onCallOut?.let { it() }
            stopSystemRingtoneLooping(context)
            removePopupWithAnimation(windowManager, popupView) {
                isShowingCall = false
            }
        }
        // 设置接听按钮点击事件
        inLinearLayout.setOnClickListener {
            onCallIn?.let { it() }
            stopSystemRingtoneLooping(context)
            removePopupWithAnimation(windowManager, popupView) {
                isShowingCall = false
            }
        }

        // 设置触摸滑动事件
        popupView.setOnTouchListener(SwipeDismissTouchListener(popupView) {
            // 滑动消失后的操作
            removePopupWithAnimation(windowManager, popupView) {
                // A swipe-away counts as a rejection: after the slide-out, onCallOut runs and the
                // ringtone stops.
                isShowingCall = false
                // 滑动关闭按拒绝处理
                onCallOut?.let { it() }
                stopSystemRingtoneLooping(context)
            }
        })

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "showVoiceCall-popupView.setOnTouchListener")

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "showVoiceCall-decorView.addView(popupView):" + popupView)
        // Set only after the view has been added, so the guards above see false while this call
        // popup is being built.
        isShowingCall = true

        // 延时一分钟自动隐藏
        popupView.postDelayed({
            // After 60 s the popup times out unless it was already dismissed or a newer call popup
            // replaced voiceCallPopup. In that case the ringtone stops, and onTimeout runs after
            // the slide-out.
            if (!isShowingCall || voiceCallPopup !== popupView) return@postDelayed
            stopSystemRingtoneLooping(context)
            removePopupWithAnimation(windowManager, popupView) {
                isShowingCall = false
                onTimeout?.let { it() }
            }
        }, 60 * 1000)
    }

    /**
     * Operator number of the caller whose popup the eleven-parameter showVoiceCallWithData last
     * showed. Any button, swipe or timeout clears it, and cancelVoiceCall compares against it to
     * tell whose call is being cancelled.
     */
    var mVoiceCallOp = ""

    /**
     * 展示通话弹窗，拼接头像、人名
     * @param channelName String?
     */
    fun showVoiceCallWithData(
        context: Context?,
        avatar: String?,
        name: String?,
        toOperatorNo: String?,
        fromOperatorNo: String?,
        channelName: String?,
        chatId: Long?
    ) {
        // Without a chatId nothing is shown; the reject path sends it with the reject message.
        if (chatId == null) return
        // With both avatar and name present, the popup shows at once. With either missing and a
        // sender number known, the sender is looked up and this method re-enters with non-null
        // strings, so it recurses at most once. With neither, nothing happens.
        when {
            avatar != null && name != null -> {
                // Prefers the open chat screen as the host Activity, falling back to the given
                // context.
                val mContext = ChatBaseActivity.mInstacn ?: context
                showVoiceCall(mContext, avatar, R.drawable.ic_avatar_placeholder_im, name, {
                    // 超时未接听，不做处理
                }, {
                    // Reject sends a REJECT voice-call message through the other ChatManager.
                    // Answer and card tap both invoke the call callback, and differ only in the
                    // fifth argument.
                    handler.post {
                        // 拒绝通话回调，发送拒绝消息
                        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageWithVoiceCall(toOperatorNo, fromOperatorNo, channelName, top.maxim.im.bmxmanager.ChatManager.CallType.REJECT, chatId, null)
                    }
                }, {
                    handler.post {
                        // 接听通话回调
                        ChatManager.getInstance().mVoiceCallCallBack?.call(toOperatorNo, fromOperatorNo, channelName, true, true, null, null, 0)
                    }
                }, {
                    handler.post {
                        // 展示通话界面回调
                        ChatManager.getInstance().mVoiceCallCallBack?.call(toOperatorNo, fromOperatorNo, channelName, true, false, null, null, 0)
                    }
                })
            }

            fromOperatorNo != null -> {
                UserManager.getInstance().findByOperatorNo(
                    fromOperatorNo,
                    object : IMCallback<ResponseBean<WNIMUserBean>> {
                        override fun onSucc(response: ResponseBean<WNIMUserBean>?) {
                            // A null response becomes empty strings, which still pass the non-null
                            // check on re-entry.
                            showVoiceCallWithData(context, response?.data?.avatar ?: "", response?.data?.nickname ?: "", toOperatorNo, fromOperatorNo, channelName, chatId)
                        }

                        override fun onError(response: String) {
                            showVoiceCallWithData(
                                context, "", "", toOperatorNo, fromOperatorNo, channelName, chatId
                            )
                        }

                        override fun onFail(response: String) {
                            showVoiceCallWithData(
                                context, "", "", toOperatorNo, fromOperatorNo, channelName, chatId
                            )
                        }
                    })
            }
        }
    }

    /**
     * 展示通话弹窗，拼接头像、人名
     * @param channelName String?
     */
    fun showVoiceCallWithData(
        context: Context?,
        avatar: String?,
        placeholder: Int = R.drawable.ic_avatar_placeholder_im,
        name: String?,
        toOperatorNo: String?,
        fromOperatorNo: String?,
        channelName: String?,
        chatId: Long?,
        chatType: Int?,
        callId: String?
    ) {
        // Delegates to the full overload with no outcome callback.
        showVoiceCallWithData(
            context, avatar, placeholder, name,
            toOperatorNo, fromOperatorNo, channelName, chatId, chatType, callId, null
        )
    }

    // 回调执行操作
    enum class ShowVoiceCallType {
        /**
         * Outcome reported to ShowVoiceCallCallback: REJECT for the reject button or a swipe,
         * ANSWER for the answer button, SHOWCALLVIEW for a card tap and TIMEOUT after the
         * 60-second timer.
         */
        REJECT, ANSWER, SHOWCALLVIEW, TIMEOUT
    }

    /**
     * Receives one outcome per popup, posted on the main-looper handler.
     */
    interface ShowVoiceCallCallback {
        fun callBack(type: ShowVoiceCallType)
    }

    /**
     * 展示通话弹窗，拼接头像、人名
     * @param channelName String?
     */
    fun showVoiceCallWithData(
        context: Context?,
        avatar: String?,
        placeholder: Int = R.drawable.ic_avatar_placeholder_im,
        name: String?,
        toOperatorNo: String?,
        fromOperatorNo: String?,
        channelName: String?,
        chatId: Long?,
        chatType: Int?,
        callId: String?,
        callback: ShowVoiceCallCallback? = null
    ) {
        // Same flow as the seven-parameter overload, with no chatId guard. It also records
        // mVoiceCallOp, reports each outcome to callback and passes callId, chatId and chatType to
        // the call callback, using 0 for a null chatType.
        when {
            avatar != null && name != null -> {
                val mContext = ChatBaseActivity.mInstacn ?: context
                mVoiceCallOp = fromOperatorNo ?: ""
                showVoiceCall(mContext, avatar, placeholder, name, {
                    mVoiceCallOp = ""
                    handler.post {
                        // 未接听-timeout回调
                        callback?.callBack(ShowVoiceCallType.TIMEOUT)
                    }
                }, {
                    mVoiceCallOp = ""
                    // 拒绝通话回调
                    val obser = WNIMMessageLoader.getInstance().voiceCallHandle(
                        toOperatorNo, fromOperatorNo, "reject", callId, channelName, chatId, chatType
                    )
                    obser.subscribe({

                    }, {

                    })
                    // The callback is posted right after the request is started, not after it
                    // completes.
                    handler.post {
                        callback?.callBack(ShowVoiceCallType.REJECT)
                    }
                    if (chatId != null && chatId > 0L && chatType != null && chatType > 0) {
                        handler.post {
                        }
                    }
                }, {
                    mVoiceCallOp = ""
                    // The outcome is reported before the call callback runs, both in the same
                    // main-thread task.
                    handler.post {
                        // 接听通话回调
                        callback?.callBack(ShowVoiceCallType.ANSWER)
                        ChatManager.getInstance().mVoiceCallCallBack?.call(toOperatorNo, fromOperatorNo, channelName, true, true, callId, chatId, chatType ?: 0)
                    }
                }, {
                    mVoiceCallOp = ""
                    // 展示通话界面回调
                    handler.post {
                        callback?.callBack(ShowVoiceCallType.SHOWCALLVIEW)
                        ChatManager.getInstance().mVoiceCallCallBack?.call(toOperatorNo, fromOperatorNo, channelName, true, false, callId, chatId, chatType ?: 0)
                    }
                })
            }

            fromOperatorNo != null -> {
                UserManager.getInstance().findByOperatorNo(
                    fromOperatorNo,
                    object : IMCallback<ResponseBean<WNIMUserBean>> {
                        override fun onSucc(response: ResponseBean<WNIMUserBean>?) {
                            // A success with null data shows nothing. Otherwise parseUserInfo
                            // picks name, avatar and placeholder by appId, and nulls become empty
                            // strings so the re-entry takes the first branch.
                            response?.data?.let {
                                parseUserInfo(it, object : ParseUserInfo {
                                    override fun parse(
                                        avatar: String?,
                                        placeholder: Int,
                                        name: String?
                                    ) {
                                        showVoiceCallWithData(
                                            context, avatar ?: "", placeholder, name ?: "",
                                            toOperatorNo, fromOperatorNo, channelName, chatId, chatType, callId, callback
                                        )
                                    }
                                })
                            }
                        }

                        // Lookup errors still show the popup, with an empty name and avatar and
                        // the default placeholder.
                        override fun onError(response: String) {
                            showVoiceCallWithData(
                                context, "", R.drawable.ic_avatar_placeholder_im, "",
                                toOperatorNo, fromOperatorNo, channelName, chatId, chatType, callId, callback
                            )
                        }

                        override fun onFail(response: String) {
                            showVoiceCallWithData(
                                context, "", R.drawable.ic_avatar_placeholder_im, "",
                                toOperatorNo, fromOperatorNo, channelName, chatId, chatType, callId, callback
                            )
                        }
                    })
            }
        }
    }

    /**
     * 带滑入动画展示弹窗
     * @param layoutParams WindowManager.LayoutParams 弹窗布局参数
     * @param windowManager WindowManager 用于添加弹窗
     * @param popupView View 要展示的弹窗内容
     */
    private fun showPopupWithAnimation(
        layoutParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        popupView: View
    ) {
        // 设置滑动动画
        val slideAnimation = TranslateAnimation(
            0f, 0f, -popupView.height.toFloat(), 0f
        )
        // Translates on Y from minus the view's height to zero over 300 ms; the animation is set
        // on the view before addView attaches it to the window.
        slideAnimation.duration = 300
        popupView.startAnimation(slideAnimation)

        // addView throws if the view is already attached or the Activity's window token is gone;
        // both callers check that the Activity is alive first.
        windowManager.addView(popupView, layoutParams)
    }

    /**
     * Outcome passed to CancelVoiceCallListener. NOTSHOWING means no call popup has been recorded,
     * and CANCEL means the cancelling number matched mVoiceCallOp and the popup was dismissed.
     * OTHER covers every other case.
     */
    enum class CancelVoiceCallOp {
        NOTSHOWING, OTHER, CANCEL
    }

    interface CancelVoiceCallListener {
        fun onCancel(op: CancelVoiceCallOp)
    }

    interface VoiceCallCallBack {
        fun call(toOperatorNo: String?, fromOperatorNo: String?, channelName: String?)
    }

    /**
     * Convenience overload without a listener.
     */
    fun cancelVoiceCall(fromOp: String?) {
        cancelVoiceCall(fromOp, null)
    }

    // 取消语音通话
    fun cancelVoiceCall(fromOp: String?, listener: CancelVoiceCallListener? = null) {
        // Decides by the recorded caller: the popup is dismissed only when fromOp equals
        // mVoiceCallOp.
        voiceCallPopup?.let { popup ->
            popup.context?.let { context ->
                if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "cancelVoiceCall-mVoiceCallOp:" + mVoiceCallOp + " fromOp:" + fromOp)
                if (mVoiceCallOp == fromOp) {
                    listener?.onCancel(CancelVoiceCallOp.CANCEL) // 通知取消
                    // The sound stops now rather than after the slide-out. disShowVoiceCall stops
                    // it again in its callback, which then finds no player.
                    stopSystemRingtoneLooping(voiceCallPopup!!.context!!)
                    disShowVoiceCall()
                    // Cleared so that a repeated cancel for the same non-empty number reports
                    // OTHER instead of dismissing again.
                    mVoiceCallOp = ""
                } else {
                    listener?.onCancel(CancelVoiceCallOp.OTHER) // 非取消弹窗原因造成的取消
                }
            }
        } ?: run {
            listener?.onCancel(CancelVoiceCallOp.NOTSHOWING) // 未显示弹窗
        }
    }

    /**
     * Receives the resolved avatar, placeholder drawable and display name from parseUserInfo,
     * synchronously.
     */
    interface ParseUserInfo {
        fun parse(avatar: String?, placeholder: Int, name: String?)
    }

    // 解析 im 后台返回的用户数据，返回人名、头像，并指定头像占位图片
    fun parseUserInfo(bean: WNIMUserBean, info: ParseUserInfo?) {
        // Maps the sender's appId to display values. In the rider and default cases the avatar is
        // a drawable id as a decimal string, which show() parses back with toInt.
        var avatarAfter = ""
        var nicknameAfter = ""
        var placeholder = R.drawable.ic_avatar_placeholder_im
        when (bean.appId) {
            "GoNowDriver" -> { // 司机
                nicknameAfter = bean.nickname
                avatarAfter = bean.avatar
                try {
                    // For drivers, userInfo JSON may override the name and avatar and append the
                    // car type, so name "Driver" with carTypeName "Taxi" gives "Driver•Taxi".
                    // Unparseable userInfo keeps the plain nickname and avatar.
                    val json = JSONObject(bean.userInfo)
                    var name = json.optString("name", bean.nickname)
                    val carTypeName = json.optString("carTypeName", "")
                    if (carTypeName.isNotEmpty()) {
                        name += "•$carTypeName"
                    }
                    try {
                        avatarAfter = json.optString("avatar", bean.avatar) ?: bean.avatar
                        nicknameAfter = name
                    } catch (e: JSONException) {
                        nicknameAfter = name
                    }
                } catch (e: JSONException) {
                }
            }
            "Delivery" -> { // 骑手
                nicknameAfter = bean.nickname
                avatarAfter = R.drawable.ic_avatar_rider_im.toString()
                placeholder = R.drawable.ic_avatar_rider_im
            }
            "SuperMerchant" -> { // 商家
                nicknameAfter = bean.nickname
                avatarAfter = bean.avatar
                placeholder = R.drawable.ic_avatar_merchant_holder_im
            }
            "SuperMerchantPos" -> { // 商家
                nicknameAfter = bean.nickname
                avatarAfter = bean.avatar
                placeholder = R.drawable.ic_avatar_merchant_holder_im
            }
            "SuperApp" -> { // 用户
                nicknameAfter = bean.nickname
                avatarAfter = bean.avatar
                placeholder = R.drawable.ic_avatar_placeholder_im
            }
            else -> { // 客服
                nicknameAfter = bean.nickname
                avatarAfter = R.drawable.im_header_type_customer_service.toString()
                placeholder = R.drawable.im_header_type_customer_service
            }
        }
        // Called synchronously; with a null info the result is discarded.
        info?.parse(
            avatarAfter, placeholder, nicknameAfter
        )
    }

    /**
     * Message popup. It needs a live Activity and no popup already showing. It then plays the
     * notification sound and a one-shot vibration, adds the card at the top of the window and
     * hides it automatically after 5 seconds.
     */
    fun show(
        context: Context?,
        avatar: String?,
        name: String?,
        title: String?,
        onReplyClick: (() -> Unit)? = null, // 外部调用，表示点击了回复按钮
        placeholder: Int? = R.drawable.ic_avatar_placeholder_im
    ) {
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "context is not valid for showVoiceCall")
            return
        }
        // New messages that arrive while a popup is up are dropped, not queued.
        if (isShowing) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "isShowing == true")
            return
        }

        // 播放系统默认通知铃声
        playSystemRingtone(context)
        // 启动震动
        playVibration(context)

        // 获取LayoutInflater对象
        val inflater = LayoutInflater.from(context)

        // 获取WindowManager对象
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 加载弹出窗口的布局
        val popupView = inflater.inflate(R.layout.im_message_popup, null)

        // 创建布局参数对象
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, // 宽度填充屏幕
            WindowManager.LayoutParams.WRAP_CONTENT, // 高度自适应
            WindowManager.LayoutParams.TYPE_APPLICATION, // 窗口类型
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不可获取焦点
            PixelFormat.TRANSLUCENT // 透明背景
        )

        // 设置弹出窗口的位置
        layoutParams.gravity = Gravity.TOP

        // 设置其他参数
        layoutParams.y = 10 // 顶部偏移

        // 添加弹出窗口布局到WindowManager中
        showPopupWithAnimation(layoutParams, windowManager, popupView)

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "popupView:" + popupView)

        // 获取布局中的控件
        val replyTopView: LinearLayout = popupView.findViewById(R.id.replyTop)

        val avatarImageView: ImageView = popupView.findViewById(R.id.avatarImageView)
        val nameTextView: TextView = popupView.findViewById(R.id.nameTextView)
        val titleTextView: TextView = popupView.findViewById(R.id.titleTextView)
        val replyButton: TextView = popupView.findViewById(R.id.replyButton)

        // 设置名称和标题文本内容
        nameTextView.text = name
        titleTextView.text = title

        // 使用Glide加载人头像，并裁剪为圆形；非网络地址时按资源ID加载
        if (avatar == null || avatar.startsWith("http") || avatar.isEmpty()) {
            // Null, empty or http avatars go to Glide as a model. Any other string must be a
            // decimal drawable id, as produced by toString() on R.drawable values in this object,
            // because toInt() is applied to it.
            Glide.with(context).load(avatar) // 加载图片URL
                .placeholder(placeholder ?: R.drawable.ic_avatar_placeholder_im) // 加载中显示的占位图
                .circleCrop() // 裁剪为圆形
                .into(avatarImageView) // 设置到ImageView中
        } else {
            Glide.with(context).load(avatar.toInt()) // 加载图片
                .placeholder(placeholder ?: R.drawable.ic_avatar_placeholder_im) // 加载中显示的占位图
                .circleCrop() // 裁剪为圆形
                .into(avatarImageView) // 设置到ImageView中
        }

        // 设置点击事件
        replyTopView.setOnClickListener {
            // Both the card and the reply button run onReplyClick, then slide the popup out and
            // reset isShowing in the removal callback.
            onReplyClick?.let { it() }
            removePopupWithAnimation(windowManager, popupView) {
                isShowing = false
            }
        }
        // 设置回复按钮点击事件
        replyButton.setOnClickListener {
            onReplyClick?.let { it() }
            removePopupWithAnimation(windowManager, popupView) {
                isShowing = false
            }
        }

        // 设置触摸滑动事件
        popupView.setOnTouchListener(SwipeDismissTouchListener(popupView) {
            // 滑动消失后的操作
            removePopupWithAnimation(windowManager, popupView) {
                isShowing = false
            }
        })

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "popupView.setOnTouchListener")

        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "decorView.addView(popupView):" + popupView)
        // Set after the view has been added; cleared by a tap, a swipe or the 5-second timer.
        isShowing = true

        // 延时5秒自动隐藏
        popupView.postDelayed({
            // Cleared at once, before the slide-out, so the next message may show while this one
            // animates away. Skipped once a tap or swipe has already removed the popup.
            if (!popupView.isAttachedToWindow) return@postDelayed
            isShowing = false
            removePopupWithAnimation(windowManager, popupView)
        }, 5 * 1000)
    }

    /**
     * Posts to the view's thread and slides the view up by its height over 300 ms. After 300 ms it
     * runs the callback and removes the view. The callback runs before removeView, so state resets
     * even if removal throws, and removal errors, such as the view already being gone, are printed
     * and ignored.
     */
    private fun removePopupWithAnimation(
        windowManager: WindowManager,
        popupView: View,
        function: (() -> Unit)? = null
    ) {
        // 在主线程更新
        popupView.post {
            val slideDownAnimation = TranslateAnimation(
                0f, 0f, 0f, -popupView.height.toFloat()
            )
            slideDownAnimation.duration = 300
            popupView.startAnimation(slideDownAnimation)
            popupView.postDelayed({
                function?.invoke() // 执行外部回调
                // 从WindowManager中移除弹出窗口
                try {
                    windowManager.removeView(popupView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 300)
        }
    }

    /**
     * Vibrator used for the looping call vibration; set by startVibration and cleared by
     * stopVibration so the same instance is cancelled.
     */
    var mVibrator: Vibrator? = null // 震动器
    /**
     * Short vibration for message popups; its vibrator is not stored in mVibrator.
     */
    private fun playVibration(context: Context) {
        // 启动震动
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context.getSystemService(VibratorManager::class.java)
            vibratorManager?.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // Waveform timings alternate off and on, starting with off: 0 ms wait, 300 ms on, 100 ms
        // off, 300 ms on. Repeat index -1 plays the pattern once.
        val pattern = longArrayOf(0, 300, 100, 300)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val effect = VibrationEffect.createWaveform(pattern, -1)
            vibrator?.vibrate(effect)
        } else {
            vibrator?.vibrate(pattern, -1)
        }
    }

    // 来电启动震动
    private fun startVibration(context: Context) {
        // 启动震动
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context.getSystemService(VibratorManager::class.java)
            vibratorManager?.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // Stored so that stopVibration cancels this exact vibrator.
        mVibrator = vibrator
        val pattern = longArrayOf(0, 300, 100, 300)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeat index 1 loops from the first 300 ms pulse until cancel() is called, so the
            // call vibration continues until stopSystemRingtoneLooping runs.
            val effect = VibrationEffect.createWaveform(pattern, 1)
            mVibrator?.vibrate(effect)
        } else {
            vibrator?.vibrate(pattern, 1)
        }
    }

    // 停止震动
    private fun stopVibration(context: Context) {
        // Cancels the stored call vibrator if there is one. Otherwise it cancels the default
        // vibrator, which also ends a message vibration started by playVibration.
        mVibrator?.let {
            it.cancel()
            mVibrator = null
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "stopVibration-mVibrator cancel")
        } ?: run {
            val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(VibratorManager::class.java)
                vibratorManager?.defaultVibrator
            } else {
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            vibrator?.cancel()
        }
    }

    /**
     * Removes a view from a ViewGroup instead of a window. If the view is a child, it slides up
     * over 300 ms, runs the callback and is then removed; if not, only the callback runs,
     * immediately.
     */
    private fun removePopup(parent: ViewGroup, view: View, function: (() -> Unit)? = null) {
        if (parent.indexOfChild(view) != -1) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "removePopup: parent.indexOfChild(view) != -1")
            // 设置滑动动画
            val slideAnimation = TranslateAnimation(
                0f, 0f, 0f, -view.height.toFloat()
            )
            slideAnimation.duration = 300
            view.startAnimation(slideAnimation)
            // 动画完成后移除视图
            view.postDelayed({
                function?.invoke()
                parent.removeView(view)
            }, 300)
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("ImPopupShow", "removePopup: parent.indexOfChild(view) == -1")
            function?.invoke()
        }
    }

    // 获取手机顶部 statusBar 状态栏的高度，单位为像素
    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when
        // it is absent, and the height is then 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    // 将dp值转换为像素值
    private fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adds 0.5 to round to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dp * density + 0.5f).toInt()
    }

}
