/*
 * Runs a voice call as a foreground service around an Agora RtcEngine: startService packs the call
 * parameters into an Intent, and onStartCommand stores them in fields, derives the channel name,
 * and either joins at once or starts the callee's no-answer countdown. Engine callbacks write
 * myUid and otherUid and post the follow-up work to the main looper, where the timers, the ongoing
 * notification, the optional floating window and the static listeners are driven. A non-zero
 * otherUid is the shared signal that the peer is in the channel, and most end-of-call branches use
 * it to choose between reporting REJECT, CANCEL or TIMEOUT and simply hanging up. mIsNewVersion
 * picks the reporting flow: Config.syncCallAction plus the onNotification overload with chat ids,
 * or the shorter overload alone. Every stopSelf in the class follows a leaveChannel, and onDestroy
 * then releases the engine, timers, subscriptions, floating window and the static instance.
 */
package com.quanera.voidecall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.RpcService
import com.chaos.rpc.WNIMMessageLoader
import com.chaos.rpc.bean.WNIMUserBean
import com.chaos.rpc.utils.MD5EncodeUtil
import com.quanera.voicecall.R

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * 通话服务
 * 管理语音通话功能，包括接听/挂断、断网监测
 */
class CallService : Service() {


    private val tag = "CallService"

    /**
     * Shared by startForeground and both notify calls, so every updateNotification replaces the
     * foreground notification instead of adding a second one.
     */
    private val startForegroundId = 113321

    /**
     * Used both when creating the notification channel on Android O and above and when building
     * every notification; the two must use the same id.
     */
    private val channelId = "voice_channel_id"
    private val channelName = "voiceService"

    /**
     * Non-null exactly while a window created by showFloatingWindowVoiceCall is shown;
     * isShowingFloatingWindow reports on this field.
     */
    private var mFloatingWindow: FloatingWindowVoiceCall? = null

    /**
     * Read from resources in initRtcEngine and handed to RtcEngineConfig.
     */
    private var appId: String = ""
    /**
     * Null until RtcEngine.create succeeds and again after destroyEngine; every engine call checks
     * it first, so a failed creation turns join, leave, mute and speaker calls into no-ops.
     */
    private var mRtcEngine: RtcEngine? = null

    @JvmField
    var mChannelName: String = ""
    /**
     * mIsAnswer set to true makes onStartCommand join the channel at once; mIsCalled marks this
     * side as the callee and selects callee behaviour in timeouts, reject or cancel reporting and
     * the floating window state.
     */
    var mIsAnswer = false
    var mIsCalled = false

    /**
     * Own and peer operator ids; when both are non-empty, onStartCommand treats a call as already
     * held and checks it before accepting a new one.
     */
    var mMyOp: String = ""
    var mOtherOp: String = ""

    /**
     * Filled by parseUserInfo once the peer lookup in initUserInfo returns; empty until then, and
     * updateNotification() does nothing while mUserName is empty.
     */
    var mUserName: String = ""
    var mUserAvatar: String = ""
    var mUserType: String = ""

    companion object {

        /**
         * Gates every Log.d call in this class.
         */
        var debug = Config.debugLog

        /**
         * Set in onCreate and cleared in onDestroy, giving other code a handle on the running
         * service; the resend runnables treat null as the service being gone.
         */
        var instance: CallService? = null

        /**
         * 通话服务生命周期监听器
         */
        var onServiceEventListener: OnServiceEventListener? = null


        /**
         * Receives CALL, CALL_REPEAT, REJECT, CANCEL and TIMEOUT events. It is static, so it
         * outlives any one service instance and must be set by the host.
         */
        var mVoiceCallCallBack: VoiceCallCallBack? = null

        /**
         * Only used by the no-answer timeout, and only when mIsNewVersion is true.
         */
        var mStatisticsListener: VoiceCallActivity.StatisticsListener? = null


        interface OnServiceEventListener {
            /**
             * 服务启动回调
             */
            fun onServiceStarted()


            /**
             * 服务停止回调
             */
            fun onServiceStopped()

            /**
             * 开始命令回调
             */
            fun onStartCommand()

        }

        /**
         * The overload with chatId and chatType is used wherever mIsNewVersion is true; the
         * shorter one is used otherwise.
         */
        interface VoiceCallCallBack {
            /**
             * 通知
             */
            fun onNotification(
                myOp: String,
                otherOp: String,
                channelName: String, callType: CallType,
                chatId: Long?, chatType: Int?,
                isCalled: Boolean
            )

            fun onNotification(
                myOp: String,
                otherOp: String,
                channelName: String,
                callType: CallType,
                isCalled: Boolean
            )
        }

        /**
         * Event kinds reported through VoiceCallCallBack; CALL_REPEAT is only sent by the resend
         * schedule after a CALL or CALL_REPEAT delivery failed.
         */
        enum class CallType {

            // 呼叫
            CALL,
            CALL_REPEAT,

            REJECT,// 拒接
            CANCEL,// 自己挂断
            TIMEOUT// 自己超时
        }

        /**
         * 启动通话服务
         *
         * @param context 上下文
         * @param myOp 我的用户ID
         * @param otherOp 对方用户ID
         * @param channelName 频道名称
         * @param isCalled 是否被接听方
         * @param isAnswer 是否接听
         */
        fun startService(
            context: Context,
            myOp: String,
            otherOp: String,
            channelName: String? = null,
            isCalled: Boolean = false,
            isAnswer: Boolean,
            callId: String?,
            chatId: Long?,
            chatType: Int?,
            isNewVersion: Boolean?
        ) {
            // Extras are only put when they carry a value: a null or empty channel name lets
            // onStartCommand derive one, and a chatId or chatType of zero or less is left out so
            // the reading side falls back to 0.
            val intent = Intent(context, CallService::class.java).apply {
                putExtra("myOp", myOp)
                putExtra("otherOp", otherOp)
                if (!channelName.isNullOrEmpty()) {
                    putExtra("channelName", channelName)
                }
                putExtra("isCalled", isCalled)
                putExtra("answer", isAnswer)
                if (callId != null) {
                    putExtra("callId", callId)
                }
                if (chatId != null && chatId > 0) {
                    putExtra("chatId", chatId)
                }
                if (chatType != null && chatType > 0) {
                    putExtra("chatType", chatType)
                }
                if (isNewVersion != null) {
                    putExtra("isNewVersion", isNewVersion)
                }
            }
            // From Android O a service started this way must call startForeground shortly after
            // starting, which onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

        }

        /**
         * 停止通话服务
         *
         * @param context 上下文
         */
        fun stopService(context: Context) {
            // stopService leads to onDestroy, which leaves the channel and releases the engine,
            // timers and subscriptions.
            val intent = Intent(context, CallService::class.java)
            context.stopService(intent)
        }


    }

    interface OnTimeUpdateListener {
        fun onTimeUpdate(time: String)
    }

    /**
     * The ticking runnable of the call duration timer; it is kept after stopCallDuration so
     * removeCallbacks still has a target.
     */
    private var timerRunnable: Runnable? = null

    /**
     * Wall-clock start of the connected call, taken when the peer joins.
     */
    private var startTime: Long = 0
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Last formatted duration; onStartCommand replays it to listeners and the floating window when
     * the service is started again during a connected call.
     */
    private var mOnTimeUpdateTime = "00:00:00"

    /**
     * Called on the main thread once per second while the peer is connected.
     */
    var mOnTimeUpdateListener: OnTimeUpdateListener? = null

    interface UserInfoListener {
        fun onUserInfoInitialized(userName: String, userAvatar: String, userType: String)
    }

    /**
     * Called when user info arrives and again whenever onStartCommand finds the same call or an
     * active one.
     */
    var mUserInfoListener: UserInfoListener? = null


    /**
     * True selects the flow that reports each step through Config.syncCallAction and the long
     * onNotification overload; read from the isNewVersion extra, default false.
     */
    var mIsNewVersion = false
    var mCallId: String = ""
    var mChatId: Long = 0
    var mChatType: Int = 0

    /**
     * Kept so a floating window created later starts in the right state; updateCallStateCallIn
     * moves it to IN_CALL.
     */
    private var mCallStateFloating = FloatingWindowVoiceCall.CallState.IN_CALL

    override fun onCreate() {
        super.onCreate()

        if (debug) {
            Log.d(tag, "onCreate: CallService created")
        }
        instance = this
        // onServiceStarted is also called from onStartCommand, so a listener can receive it more
        // than once for one service instance.
        onServiceEventListener?.onServiceStarted()

        // Built before onStartCommand has run, so the content intent carries empty ids until a
        // later updateNotification rebuilds it.
        val defaultNotification = getDefaultNotification()
        try {
            // On Android R and above the foreground service types are passed explicitly; the
            // microphone type is what allows microphone capture while the app is in the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(
                    startForegroundId,
                    defaultNotification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                )
            } else {
                startForeground(startForegroundId, defaultNotification)
            }
        } catch (e: Exception) {
            // A failure to enter the foreground is only logged; the service keeps running and the
            // engine is still created below.
            if (debug) {
                Log.d(tag, "Error starting foreground service: " + e.message)
            }
        }

        // The engine is created once per service instance, not per call; later start requests
        // reuse it for each new call.
        initRtcEngine()
    }


    /**
     * Decides what a new start request means for the held call: a repeat or a connected call only
     * refreshes listeners, while a fully different id pair with no peer joined ends the old
     * attempt. After that, the extras are stored and the call is joined or the callee countdown is
     * started.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        onServiceEventListener?.onServiceStarted()

        // A null intent or missing extras read as empty strings.
        val checkMyOp = intent?.getStringExtra("myOp") ?: ""
        val checkOtherOp = intent?.getStringExtra("otherOp") ?: ""
        val checkChannelName = intent?.getStringExtra("channelName") ?: ""

        // Both ids non-empty means an earlier start request is still held; clearServiceData
        // empties them.
        if (mMyOp.isNotEmpty() && mOtherOp.isNotEmpty()) {
            // 如果通话中，直接返回
            if (otherUid != 0
                || (checkMyOp == mMyOp && checkOtherOp == mOtherOp)) {
                if (debug && otherUid != 0) {
                    Log.d(
                        tag,
                        "onStartCommand: 如果通话中，直接返回 mMyOp=$mMyOp, mOtherOp=$mOtherOp, otherUid=$otherUid"
                    )
                }
                if (debug && checkMyOp == mMyOp && checkOtherOp == mOtherOp) {
                    Log.d(
                        tag,
                        "onStartCommand: 双方一致，直接返回 mMyOp=$mMyOp, mOtherOp=$mOtherOp"
                    )
                }
                // 更新基本信息
                mUserInfoListener?.onUserInfoInitialized(
                    mUserName,
                    mUserAvatar,
                    mUserType
                )

                // The duration is only replayed when the peer is connected; before that no timer
                // has run for this call.
                if (otherUid != 0) {
                    // 更新通话时间
                    mOnTimeUpdateListener?.onTimeUpdate(
                        mOnTimeUpdateTime
                    )

                    mFloatingWindow?.updateDuration(
                        mOnTimeUpdateTime
                    )
                }

                // START_NOT_STICKY keeps the system from recreating the service with a null
                // intent, which would read every extra as empty, false or 0.
                return START_NOT_STICKY
            } else if (checkMyOp != mMyOp && checkOtherOp != mOtherOp) {
                // 如果呼叫中，且其他用户未接听，直接挂断
                if (debug) {
                    Log.d(
                        tag,
                        "onStartCommand: 如果呼叫中，且其他用户未接听，直接挂断 mMyOp=$mMyOp, mOtherOp=$mOtherOp, mChannelName=$mChannelName"
                    )
                }
                // This branch is only reached when both ids differ from the held ones. The old
                // attempt is left, reported as REJECT, and its timers and fields are cleared
                // before the new extras below are applied.
                if (otherUid == 0) {
                    if (debug) {
                        Log.d(
                            tag,
                            "onStartCommand:如果其他用户未接听，直接挂断"
                        )
                    }
                    // Leaves the old channel but keeps the service and engine alive for the new
                    // call.
                    leaveChannel()

                    if (mIsNewVersion) {
                        Config.syncCallAction(
                            "reject",
                            mCallId,
                            mChannelName,
                            mMyOp,
                            mOtherOp,
                            mChatId,
                            mChatType
                        )
                        mVoiceCallCallBack?.let {
                            it.onNotification(
                                mMyOp,
                                mOtherOp,
                                mChannelName,
                                CallType.REJECT, mChatId, mChatType, mIsCalled
                            )
                        }
                    } else {
                        mVoiceCallCallBack?.let {
                            it.onNotification(
                                mMyOp,
                                mOtherOp,
                                mChannelName,
                                CallType.REJECT, mIsCalled
                            )
                        }
                    }

                }

                // Removes the pending no-answer and resend runnables so they cannot fire with the
                // new call's fields.
                cancelTimeoutCountdown()
                clearServiceData()
            }
        }


        // When exactly one of the two ids differs from a held call, neither branch above runs and
        // these assignments replace the held ids directly.
        mMyOp = checkMyOp
        mOtherOp = checkOtherOp
        // Starts the asynchronous peer lookup; the notification and mUserInfoListener are updated
        // when it returns.
        initUserInfo(mOtherOp)

        // A null intent yields false, 0 and empty values for all of these fields.
        mIsAnswer = intent?.getBooleanExtra("answer", false) ?: false

        mIsCalled = intent?.getBooleanExtra("isCalled", false) ?: false

        mCallId = intent?.getStringExtra("callId") ?: ""
        // 0 stands for absent, matching startService, which only puts positive values.
        mChatId = intent?.getLongExtra("chatId", 0) ?: 0
        mChatType = intent?.getIntExtra("chatType", 0) ?: 0
        mIsNewVersion = intent?.getBooleanExtra("isNewVersion", false) ?: false

        // 频道名称
        mChannelName = checkChannelName
        // Ordering the two ids before hashing lets both sides derive the same name: myOp "200" and
        // otherOp "100" hash "200100", and the peer with myOp "100" and otherOp "200" takes the
        // else branch and hashes "200100" too. The comparison is on strings, so "9" sorts above
        // "10".
        if (mChannelName.isEmpty()) {
            mChannelName = if (mMyOp > mOtherOp) {
                MD5EncodeUtil.encode(mMyOp + mOtherOp)
            } else {
                MD5EncodeUtil.encode(mOtherOp + mMyOp)
            }
        }

        if (debug) {
            Log.d(
                tag,
                "onStartCommand: mMyOp=$mMyOp, mOtherOp=$mOtherOp, mIsAnswer=$mIsAnswer, mChannelName=$mChannelName"
            )
        }

        // 是否接听
        if (mIsAnswer) {
            // Without the answer flag, joining waits for a later joinChannel call, such as the
            // floating window's accept action.
            joinChannel()
        }

        // 被拨打方，无接听等待
        if (mIsCalled && !mIsAnswer) {
            // 开始无人接听倒计时
            startNoAnswerTimeoutCountdown()
        }


        // The caller's own countdown is not started here; it starts once its join succeeds in
        // onJoinChannelSuccess.
        return START_NOT_STICKY
    }

    /**
     * Resets the identity and peer fields so onStartCommand sees no held call. mUserType, mCallId
     * and the chat fields are left; the onStartCommand path that calls this overwrites all of them
     * except mUserType right after.
     */
    private fun clearServiceData() {
        mMyOp = ""
        mOtherOp = ""
        mChannelName = ""
        otherUid = 0
        myUid = 0
        mUserName = ""
        mUserAvatar = ""
    }


    /**
     * otherUid is set by onUserJoined and onUserOffline and stays 0 until a remote user is seen,
     * and many branches read 0 as the peer not being in the channel. myUid holds the uid reported
     * on join.
     */
    var otherUid = 0
    var myUid = 0

    /**
     * leaveChannel must run before destroyEngine, which nulls mRtcEngine and would turn the leave
     * into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()

        leaveChannel()

        destroyEngine()

        // 停止通话时间
        stopCallDuration()

        // 停止倒计时
        cancelTimeoutCountdown()

        // Disposes every user-info subscription this instance made, so their callbacks stop after
        // the service is gone.
        for (disposable in mDisposables) {
            disposable.dispose()
        }

        onServiceEventListener?.onServiceStopped()

        // Pending resend runnables return early once this is null.
        instance = null

        // 移除悬浮窗
        removeFloatingWindowVoiceCall()

        if (debug) {
            Log.d(tag, "onDestroy: CallService destroyed")
        }
    }

    /**
     * 获取默认通知
     * @return 默认通知
     */
    private fun getDefaultNotification(): Notification {
        // createNotificationChannel with an existing id does not create a second channel, so
        // running this on each create does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                    description = "Notification channel for call service"
                }
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notificationIntent =
            Intent(this, VoiceCallActivity::class.java).apply {
                putExtra("myOp", mMyOp)
                putExtra("otherOp", mOtherOp)
                if (mChannelName.isNotEmpty()) {
                    putExtra("channelName", mChannelName)
                }
                putExtra("isCalled", mIsCalled)
                putExtra("answer", mIsAnswer)
            }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so each rebuild points the notification at the current call; FLAG_IMMUTABLE is
        // needed when targeting Android S and above.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        // Low priority and ongoing: the notification stays in the shade without sound while the
        // service runs.
        val notification = NotificationCompat.Builder(this, channelId).setContentTitle(
            resources.getString(
                R.string.voice_calling_notification_title
            )
        ).setContentText(resources.getString(R.string.voice_calling_notification_content_init))
            .setSmallIcon(Config.getNotificationSmallIcon()).setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE).setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()

        return notification
    }

    /**
     * 更新通知
     * @param content 通知内容
     */
    private fun updateNotification(content: String) {
        // Rebuilds the whole notification with the same channel, id and content intent as
        // getDefaultNotification, changing only the text.
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val notificationIntent =
            Intent(this, VoiceCallActivity::class.java).apply {
                putExtra("myOp", mMyOp)
                putExtra("otherOp", mOtherOp)
                if (mChannelName.isNotEmpty()) {
                    putExtra("channelName", mChannelName)
                }
                putExtra("isCalled", mIsCalled)
                putExtra("answer", mIsAnswer)
            }
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val notification = NotificationCompat.Builder(this, channelId).setContentTitle(
            resources.getString(
                R.string.voice_calling_notification_title
            )
        ).setContentText(content).setSmallIcon(Config.getNotificationSmallIcon())
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE).setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()

        // Posting under startForegroundId replaces the foreground notification in place.
        notificationManager.notify(startForegroundId, notification)
    }

    /**
     * Filled by initUserInfo's onSubscribe, one entry per start request; the entries are disposed
     * in onDestroy.
     */
    private val mDisposables = mutableListOf<Disposable>()

    /**
     * 初始化用户信息
     * @param factor 用户标识因子
     */
    private fun initUserInfo(factor: String) {

        // onError is empty: a failed lookup leaves the name and avatar unchanged, and the
        // notification keeps its initial text.
        WNIMMessageLoader.getInstance().findByOperatorNo(factor)
            .subscribe(object : Observer<BaseResponse<WNIMUserBean>> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onNext(wnimUserBeanBaseResponse: BaseResponse<WNIMUserBean>) {
                    // parseUserInfo runs before the listener so it gets the new values;
                    // updateNotification() then switches the text to the calling or talking string
                    // with the name.
                    parseUserInfo(wnimUserBeanBaseResponse.data)
                    mUserInfoListener?.let {
                        it.onUserInfoInitialized(
                            mUserName,
                            mUserAvatar,
                            mUserType
                        )
                    }
                    updateNotification()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 解析用户信息
     * @param wnimUserBean 用户信息Bean
     */
    private fun parseUserInfo(wnimUserBean: WNIMUserBean) {
        // mUserType comes from RpcService.getUserType on the bean's appId; for type "13" the
        // profile is read from the JSON in userInfo.
        mUserType = RpcService.getUserType(wnimUserBean.appId)
        mUserAvatar = wnimUserBean.avatar

        if (mUserType == "13") {
            try {
                // With userInfo {"name":"Driver","carTypeName":"Van"} the name becomes
                // "Driver•Van"; with no name key it falls back to the nickname, and an empty or
                // missing carTypeName adds nothing.
                val jsonObject = JSONObject(wnimUserBean.userInfo)
                mUserName = jsonObject.optString(
                    "name", wnimUserBean.nickname
                )
                if (jsonObject.optString(
                        "carTypeName", ""
                    ).isNotEmpty()
                ) {
                    mUserName += "•" + jsonObject.optString(
                        "carTypeName", ""
                    )
                }
                // The JSON avatar replaces the bean avatar only when the key exists. On invalid
                // JSON the catch leaves mUserName unchanged and mUserAvatar as the bean avatar.
                mUserAvatar = jsonObject.optString(
                    "avatar", wnimUserBean.avatar
                )
            } catch (_: JSONException) {
            }
        } else {
            // Every other user type shows the plain nickname.
            mUserName = wnimUserBean.nickname
        }
    }

    /**
     * 更新通知
     */
    private fun updateNotification() {
        // No name yet means the lookup has not returned, and the initial text stays until it does.
        if (mUserName.isEmpty()) {
            return
        }
        // 通知内容
        val content: String =
            if (otherUid != 0) {
                // otherUid decides the wording: non-zero gives the talking text and 0 the calling
                // text, both filled with the peer's name.
                resources.getString(R.string.voice_calling_notification_content_talking, mUserName)
            } else {
                resources.getString(R.string.voice_calling_notification_content_calling, mUserName)
            }

        updateNotification(content)
    }


    /**
     * 是否显示悬浮窗
     * @return 是否显示悬浮窗
     */
    fun isShowingFloatingWindow(): Boolean {
        // True from showFloatingWindowVoiceCall until removeFloatingWindowVoiceCall.
        return mFloatingWindow != null
    }


    /**
     * 将悬浮窗更新为通话中状态
     */
    private fun updateCallStateCallIn() {
        // Does nothing when the floating window feature is off; otherwise records IN_CALL for a
        // window created later and pushes it to a window already shown.
        if (!FloatingWindowVoiceCall.enableFloatingWindowVoiceCall) {
            return
        }
        mCallStateFloating = FloatingWindowVoiceCall.CallState.IN_CALL
        mFloatingWindow?.updateCallState(
            FloatingWindowVoiceCall.CallState.IN_CALL
        )
    }


    /**
     * 显示悬浮窗
     */
    fun showFloatingWindowVoiceCall() {
        if (!FloatingWindowVoiceCall.enableFloatingWindowVoiceCall) {
            return
        }
        // Only one window at a time; calling this while a window is shown just logs.
        if (mFloatingWindow == null) {
            mFloatingWindow = FloatingWindowVoiceCall()

            // The initial state comes from the current call: a joined peer gives IN_CALL,
            // otherwise the callee sees CALLING_YOU and the caller sees CALLING.
            mCallStateFloating = if (otherUid != 0) {
                FloatingWindowVoiceCall.CallState.IN_CALL
            } else if (mIsCalled) {
                FloatingWindowVoiceCall.CallState.CALLING_YOU
            } else {
                FloatingWindowVoiceCall.CallState.CALLING
            }

            mFloatingWindow?.showFloatingWindow(this,
                mCallStateFloating,
                object : FloatingWindowVoiceCall.OnCallActionListener {
                    override fun onAccept() {
                        if (debug) {
                            Log.d(tag, "onAccept: User accepted the call")
                        }
                        // Accept only joins the channel; the window moves to IN_CALL once
                        // onUserJoined fires.
                        joinChannel()
                    }

                    override fun onReject() {
                        if (debug) {
                            Log.d(tag, "onReject: User rejected the call")
                        }
                        // Reject and hang-up share handleCallEndWithUI, which reports REJECT or
                        // CANCEL only while no peer has joined and then stops the service.
                        handleCallEndWithUI()
                    }

                    override fun onHangUp() {
                        if (debug) {
                            Log.d(tag, "onHangUp: User hung up the call")
                        }
                        handleCallEndWithUI()
                    }

                    override fun onBgClick() {
                        if (debug) {
                            Log.d(tag, "onBgClick: User clicked on the background of the floating window")
                        }
                        // The window is removed before the activity opens; the intent carries the
                        // same extras as the notification's content intent.
                        removeFloatingWindowVoiceCall()
                        val intent = Intent(this@CallService, VoiceCallActivity::class.java).apply {
                            putExtra("myOp", mMyOp)
                            putExtra("otherOp", mOtherOp)
                            if (mChannelName.isNotEmpty()) {
                                putExtra("channelName", mChannelName)
                            }
                            putExtra("isCalled", mIsCalled)
                            putExtra("answer", mIsAnswer)
                        }
                        // 从服务中启动页面需要新任务栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@CallService.startActivity(intent)
                    }
                })
        } else {
            if (debug) {
                Log.d(tag, "showFloatingWindowVoiceCall: Floating window already exists")
            }
        }
    }

    /**
     * 移除悬浮窗
     */
    fun removeFloatingWindowVoiceCall() {
        if (!FloatingWindowVoiceCall.enableFloatingWindowVoiceCall) {
            return
        }
        mFloatingWindow?.removeFloatingWindow()
        mFloatingWindow = null
    }

    /**
     * 绑定服务
     * @param intent 意图
     * @return 绑定器
     */
    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported; callers reach the service through the static instance.
        return null
    }


    /**
     * 外部的声网事件监听器
     */
    var agoraEventHandler: IRtcEngineEventHandler? = null
    /**
     * Engine callbacks post their follow-up work to this main-looper handler, so forwarding to
     * agoraEventHandler, timers, Toasts and notifications happen on the main thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化 RtcEngine
     */
    private fun initRtcEngine() {
        appId = resources.getString(R.string.agora_app_id)
        try {
            val config = RtcEngineConfig()
            config.mContext = baseContext
            config.mAppId = appId
            // Each callback first writes myUid or otherUid directly on the callback's thread and
            // then posts the rest to uiHandler.
            config.mEventHandler = object : IRtcEngineEventHandler() {
                override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
                    super.onJoinChannelSuccess(channel, uid, elapsed)
                    if (debug) {
                        Log.d(
                            tag, "onJoinChannelSuccess: channel=" + channel + ", uid=" + uid + ", elapsed=" + elapsed
                        )
                    }
                    myUid = uid

                    uiHandler.post {
                        // 通知
                        if (mIsNewVersion) {
                            // Caller side: report the call, and only after syncCallAction succeeds
                            // adopt the returned call id (keeping the old one when null) and send
                            // CALL; on failure nothing is sent. Callee side: report the answer.
                            if (!mIsCalled) {
                                Config.syncCallAction("call",
                                    mCallId,
                                    mChannelName,
                                    mMyOp,
                                    mOtherOp,
                                    mChatId,
                                    mChatType,
                                    object : Config.SyncCallCallback {
                                        override fun onSuccess(callId: String?) {
                                            mCallId = callId ?: mCallId
                                            mVoiceCallCallBack?.onNotification(
                                                mMyOp,
                                                mOtherOp,
                                                mChannelName,
                                                CallType.CALL,
                                                mChatId,
                                                mChatType,
                                                mIsCalled
                                            )
                                        }

                                        override fun onFailed(reason: String?) {
                                        }
                                    })
                            } else {
                                Config.syncCallAction(
                                    "answer",
                                    mCallId,
                                    mChannelName,
                                    mMyOp,
                                    mOtherOp,
                                    mChatId,
                                    mChatType
                                )
                            }
                        } else {
                            // In the old flow only the caller sends CALL; the callee sends nothing
                            // on join.
                            if (!mIsCalled) {
                                mVoiceCallCallBack?.onNotification(
                                    mMyOp,
                                    mOtherOp,
                                    mChannelName,
                                    CallType.CALL, mIsCalled
                                )
                            }
                        }
                        // 开启倒计时
                        if (!mIsCalled) {
                            // Only the caller starts the no-answer timeout and the CALL_REPEAT
                            // resend schedule here; an unanswered callee's countdown was already
                            // started in onStartCommand.
                            startTimeoutCountdown()
                        }

                        // External handlers are told after the service has reacted, on the main
                        // thread.
                        agoraEventHandler?.onJoinChannelSuccess(
                            channel, uid, elapsed
                        )
                    }


                    // A callee joins after answering, when the caller is expected in the channel
                    // already. If onUserJoined has not set otherUid within 2000 ms, the callee
                    // shows a hand-off toast and ends. Both posts go to the same handler, so this
                    // check runs after the work posted above.
                    if (mIsCalled) {
                        // 被叫 2.0 秒后，如果对方未加入频道，则挂断
                        uiHandler.postDelayed({
                            if (otherUid == 0) {
                                // 被呼叫方在接听等待界面，长时间无响应
                                Toast.makeText(
                                    this@CallService,
                                    R.string.voice_call_user_handoff,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // 被拨打方，对方长时间无响应挂断电话
                                this@CallService.leaveChannel()
                                stopSelf()
                            }
                        }, 2000)
                    }
                }

                override fun onUserJoined(uid: Int, elapsed: Int) {
                    super.onUserJoined(uid, elapsed)
                    if (debug) {
                        Log.d(
                            tag, "onUserJoined: uid=" + uid + ", elapsed=" + elapsed
                        )
                    }
                    // Written before posting so the 2000 ms callee check and the countdown
                    // runnables see the peer at once.
                    otherUid = uid

                    // Countdowns stop first so no TIMEOUT can fire during a connected call; then
                    // the duration starts, the notification switches to the talking text, the
                    // event is forwarded and the floating window moves to IN_CALL.
                    uiHandler.post {
                        // 取消倒计时
                        cancelTimeoutCountdown()

                        // 显示通话时间
                        startCallDuration()

                        // 更新通知栏展示内容
                        updateNotification()

                        agoraEventHandler?.onUserJoined(
                            uid, elapsed
                        )

                        updateCallStateCallIn()
                    }
                }

                override fun onUserOffline(uid: Int, reason: Int) {
                    super.onUserOffline(uid, reason)
                    if (debug) {
                        Log.d(
                            tag, "onUserOffline: uid=" + uid + ", reason=" + reason
                        )
                    }
                    // Any remote user going offline ends the call: the duration stops, the channel
                    // is left and the service stops, after which onDestroy releases the rest.
                    otherUid = uid

                    uiHandler.post {

                        stopCallDuration()

                        leaveChannel()

                        stopSelf()


                        agoraEventHandler?.onUserOffline(
                            uid, reason
                        )
                    }
                }
            }
            // If create throws, mRtcEngine stays null and every later engine call is skipped; the
            // error is only logged.
            mRtcEngine = RtcEngine.create(config)
        } catch (e: Exception) {
            if (debug) {
                Log.d(tag, "Error initializing RtcEngine: " + e.message)
            }
            e.printStackTrace()
        }
    }

    /**
     * 获取频道媒体连接选项
     * @return 频道媒体连接选项
     */
    private fun getChannelMediaOptions(): ChannelMediaOptions {
        // Both ends join as broadcasters in a live-broadcasting channel, each publishing its
        // microphone and auto-subscribing to the other's audio, which makes the call two-way.
        val options = ChannelMediaOptions()
        options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
        options.autoSubscribeAudio = true
        options.publishMicrophoneTrack = true
        return options
    }

    /**
     * 离开频道
     */
    private fun leaveChannel() {

        // Without an engine this only logs, so callers can invoke it at any point, including twice
        // during shutdown.
        if (mRtcEngine != null) {
            mRtcEngine!!.leaveChannel()
            if (debug) {
                Log.d(tag, "leaveChannel: Left channel: $mChannelName")
            }
        } else {
            if (debug) {
                Log.d(tag, "leaveChannel: RtcEngine is not initialized")
            }
        }
    }

    /**
     * Clears the field first, then RtcEngine.destroy() releases the SDK's engine; onDestroy calls
     * leaveChannel before this.
     */
    private fun destroyEngine() {
        if (debug) {
            Log.d(
                tag, "leaveChannelAndDestroyEngine: Leaving channel and destroying engine"
            )
        }
        if (mRtcEngine != null) {
            mRtcEngine = null
            RtcEngine.destroy()
        }
    }

    /**
     * 加入频道
     */
    fun joinChannel() {
        if (debug) {
            Log.d(tag, "joinChannel: Joining channel: $mChannelName")
        }
        if (mRtcEngine != null) {
            // No token and uid 0: with uid 0 the engine assigns the uid, which comes back through
            // onJoinChannelSuccess into myUid. Without an engine nothing happens beyond the log.
            mRtcEngine!!.joinChannel(
                null, mChannelName, 0, getChannelMediaOptions()
            )
        }
    }

    /**
     * 处理通话结束的 UI
     */
    fun handleCallEndWithUI() {

        if (debug) {
            Log.d(tag, "handleCallEnd: Ending call")
        }
        // Only a call the peer never joined is reported: the new flow syncs and sends reject for
        // the callee or cancel for the caller, while the old flow always sends CANCEL. A connected
        // call just ends.
        if (otherUid == 0) {
            if (debug) {
                Log.d(tag, "handleCallEnd: No other user in the call, leaving channel， "
                        + "mIsNewVersion：$mIsNewVersion"
                )
            }
            if (mIsNewVersion) {
                Config.syncCallAction(
                    if (mIsCalled) "reject" else "cancel", mCallId, mChannelName, mMyOp, mOtherOp, mChatId, mChatType
                )
                mVoiceCallCallBack?.let {
                    it.onNotification(
                        mMyOp,
                        mOtherOp,
                        mChannelName,
                        if (mIsCalled) CallType.REJECT else CallType.CANCEL,
                        mChatId,
                        mChatType,
                        mIsCalled
                    )
                }
            } else {
                mVoiceCallCallBack?.let {
                    it.onNotification(
                        mMyOp,
                        mOtherOp,
                        mChannelName,
                        CallType.CANCEL, mIsCalled
                    )
                }
            }
        } else if (debug) {
            Log.d(tag, "handleCallEnd: Other user is present, leaving channel")
        }
        // handleCallEnd leaves and stops in both cases.
        handleCallEnd()
    }

    /**
     * 处理通话结束
     */
    fun handleCallEnd() {
        if (debug) {
            Log.d(tag, "handleCallEnd: Ending call")
        }

        // stopSelf leads to onDestroy, which also cancels the duration timer and the countdowns
        // and removes the floating window.
        leaveChannel()

        stopSelf()
    }

    /**
     * 静音
     * @param muted 是否静音
     */
    fun muteLocalAudioStream(muted: Boolean) {
        if (debug) {
            Log.d(tag, "muteLocalAudioStream: muted=$muted")
        }
        if (mRtcEngine != null) {
            // Mutes only the outgoing microphone stream; the channel and the remote audio stay.
            mRtcEngine!!.muteLocalAudioStream(muted)
        } else {
            if (debug) {
                Log.d(tag, "muteLocalAudioStream: RtcEngine is not initialized")
            }
        }
    }

    /**
     * 设置扬声器
     * @param enabled 是否启用扬声器
     */
    fun setEnableSpeakerphone(enabled: Boolean) {
        if (debug) {
            Log.d(tag, "setEnableSpeakerphone: enabled=$enabled")
        }
        if (mRtcEngine != null) {
            // Switches audio output between speakerphone and earpiece; without an engine it only
            // logs.
            mRtcEngine!!.setEnableSpeakerphone(enabled)
        } else {
            if (debug) {
                Log.d(tag, "setEnableSpeakerphone: RtcEngine is not initialized")
            }
        }
    }

    /**
     * 开始计时
     */
    private fun startCallDuration() {
        startTime = System.currentTimeMillis()
        timerRunnable = object : Runnable {
            override fun run() {
                // Each tick first checks connectivity; without a validated internet network the
                // call ends at once, so a loss is noticed within about one second.
                if (!isNetworkConnected(this@CallService)) {
                    // 网络断开，弹出提示信息，则挂断电话，并停止播放通知栏
                    Toast.makeText(
                        this@CallService, R.string.voice_calling_no_network, Toast.LENGTH_SHORT
                    ).show()
                    // 停止通话，关闭页面
                    this@CallService.leaveChannel()
                    stopSelf()
                    return
                }
                // Example: 3725 s elapsed gives minutes 62, seconds 5 and hours 1, shown as
                // 01:02:05.
                val elapsedTime =
                    ((System.currentTimeMillis() - startTime) / 1000).toInt() // 秒
                val minutes = elapsedTime / 60
                val seconds = elapsedTime % 60
                val hours = minutes / 60

                mOnTimeUpdateTime = String.format("%02d:%02d:%02d", hours, minutes % 60, seconds)
                mOnTimeUpdateListener?.onTimeUpdate(mOnTimeUpdateTime)

                mFloatingWindow?.updateDuration(mOnTimeUpdateTime)

                // Reposts itself; the chain stops only through stopCallDuration or the
                // network-loss return above.
                timerHandler.postDelayed(this, 1000) // 每秒更新一次
            }
        }
        // The first tick runs immediately, so 00:00:00 is published as soon as the peer joins.
        timerHandler.post(timerRunnable!!)
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm =
            context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities counts as disconnected; a network only counts when
        // it both claims internet and has been validated by the system.
        val network = cm.activeNetwork ?: return false
        val capabilities =
            cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * 停止计时
     */
    private fun stopCallDuration() {
        if (timerRunnable != null) {
            // Removes only the pending tick; timerRunnable and mOnTimeUpdateTime keep their
            // values.
            timerHandler.removeCallbacks(timerRunnable!!)
        }
    }

    /**
     * Holds the no-answer runnable so it can be replaced or cancelled; both countdown kinds share
     * timeoutHandler.
     */
    private var timeoutRunnable: Runnable? = null
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Collects every resend runnable ever scheduled so cancelTimeoutCountdown can remove them all;
     * entries stay in the list after they fire.
     */
    private var resendNotificationRunnableList: ArrayList<Runnable> = ArrayList()
    private var resendNotificationTimeList = IntArray(5)

    /**
     * Fills the schedule with 10, 20, 30, 40 and 50, the seconds after the caller's join at which
     * resend checks run. This block runs after the array above exists, because property
     * initializers and init blocks run in source order.
     */
    init {
        for (i in 0..<resendNotificationTimeList.size) {
            resendNotificationTimeList[i] = (i + 1) * 10
        }
    }

    /**
     * 开始无人接听
     */
    private fun startNoAnswerTimeoutCountdown() {
        // Cancels any earlier no-answer runnable so at most one is pending.
        cancelNoAnswerTimeoutCountdown()
        timeoutRunnable = Runnable {
            // A peer that joined meanwhile makes the runnable a no-op.
            if (otherUid != 0) {
                return@Runnable
            }
            if (debug) {
                Log.d(
                    tag, "startTimeoutCountdown: Timeout reached, leaving channel: $mChannelName"
                )
            }

            // Only the caller gets the no-answer toast.
            if (!mIsCalled) {
                // wedgit 无人接听时提示
                Toast.makeText(
                    this@CallService, R.string.voice_calling_timeout, Toast.LENGTH_SHORT
                ).show()
            }

            // The new flow syncs "timeout" only for the caller but sends TIMEOUT and statistics on
            // both sides; statistics use NO_ANSWER for the callee and TIMEOUT for the caller.
            if (mIsNewVersion) {
                if (!mIsCalled) {
                    Config.syncCallAction(
                        "timeout", mCallId, mChannelName, mMyOp, mOtherOp, mChatId, mChatType
                    )
                }
                mVoiceCallCallBack?.let {
                    it.onNotification(
                        mMyOp,
                        mOtherOp,
                        mChannelName,
                        CallType.TIMEOUT,
                        mChatId,
                        mChatType,
                        mIsCalled
                    )
                }
                mStatisticsListener?.let { listener ->
                    val type = if (mIsCalled) {
                        VoiceCallActivity.StatisticsType.NO_ANSWER
                    } else {
                        VoiceCallActivity.StatisticsType.TIMEOUT
                    }
                    listener.statistics(
                        type,
                        mOtherOp, mMyOp, mChannelName,
                        mIsCalled, mCallId,
                        mChatId, mChatType, mIsAnswer
                    )
                }
            } else {
                mVoiceCallCallBack?.let {
                    it.onNotification(
                        mMyOp,
                        mOtherOp,
                        mChannelName,
                        CallType.TIMEOUT, mIsCalled
                    )
                }
            }


            // 判断无人接听，则结束通话
            this.leaveChannel()
            stopSelf()
        }

        if (debug) {
            Log.d(
                tag, "startTimeoutCountdown: Scheduling timeout for 60 seconds"
            )
        }
        // The delay is Config.CALLING_TIMEOUT_MILLIS, counted from onStartCommand for an
        // unanswered callee and from join success for the caller.
        timeoutHandler.postDelayed(timeoutRunnable!!, Config.CALLING_TIMEOUT_MILLIS)
    }

    /**
     * Set true by onNotificationFailure and false by onNotificationStart or onNotificationSuccess,
     * only for CALL and CALL_REPEAT; the resend runnables only send while it is true.
     */
    private var mIsCallNotificationFailure = false

    /**
     * 开始重新发送通知，重试
     */
    private fun startResendNotificationTimeoutCountdown() {

        // Schedules five independent runnables, each repeating CALL_REPEAT only if the service
        // lives, no peer has joined, the old flow is in use and the last call notification failed.
        // Example: when CALL and every repeat fail, repeats go out at 10, 20, 30, 40 and 50 s; if
        // the 20 s repeat succeeds, the later ones return early.
        for (timeOut in resendNotificationTimeList) {
            val runnable = Runnable {
                if (debug) {
                    Log.d(tag, "resendNotificationRunnable: $timeOut seconds timeout reached")
                }
                // 发送失败
                if (instance == null // 服务停止
                    || otherUid != 0 // 已接听
                    || mIsNewVersion // 2.0 方法，不需要打到这里面
                    || !mIsCallNotificationFailure // 未发送失败
                ) {
                    return@Runnable
                }

                mVoiceCallCallBack?.let {
                    it.onNotification(
                        mMyOp,
                        mOtherOp,
                        mChannelName,
                        CallType.CALL_REPEAT, mIsCalled
                    )
                }

            }
            // Seconds are converted to milliseconds, so 10 becomes 10000.
            timeoutHandler.postDelayed(runnable, (timeOut * 1000).toLong())
            resendNotificationRunnableList.add(runnable)
        }
    }

    /**
     * 开始倒计时，无人接听，重复通知
     */
    private fun startTimeoutCountdown() {
        // 开始60秒无人接听
        startNoAnswerTimeoutCountdown()
        // 开始重试通知
        startResendNotificationTimeoutCountdown()
    }

    /**
     * Removes the current no-answer runnable; the field keeps it, and a new start replaces it.
     */
    private fun cancelNoAnswerTimeoutCountdown() {
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable!!)
        }
    }

    /**
     * 取消 无接听 和 重试发送 倒计时
     */
    private fun cancelTimeoutCountdown() {
        // 无人接听
        cancelNoAnswerTimeoutCountdown()

        // 通知发送
        for (runnable in resendNotificationRunnableList) {
            // Removes every resend runnable ever scheduled; ones that already ran are unaffected.
            timeoutHandler.removeCallbacks(runnable)
        }
    }


    /**
     * 通知发送开始的回调
     * @param messageId 消息ID
     * @param myOp 我的操作员号
     * @param otherOp 其他操作员号
     * @param channelName 频道名称
     * @param callType 呼叫类型
     */
    fun onNotificationStart(
        messageId: Long,
        myOp: String?,
        otherOp: String?,
        channelName: String?,
        callType: CallType
    ) {
        if (debug) {
            Log.d(
                tag,
                "onNotificationStart: messageId=$messageId, myOp=$myOp, otherOp=$otherOp, channelName=$channelName, callType=${callType.name}"
            )
        }
        // Starting a new CALL or CALL_REPEAT clears the failure flag, so a resend waits for the
        // result of this attempt; other types are only logged.
        when (callType) {
            CallType.CALL, CallType.CALL_REPEAT -> {
                mIsCallNotificationFailure = false
            }

            else -> {
            }
        }
    }

    /**
     * 通知发送成功的回调
     * @param messageId 消息ID
     * @param myOp 我的操作员号
     * @param otherOp 其他操作员号
     * @param channelName 频道名称
     * @param callType 呼叫类型
     */
    fun onNotificationSuccess(
        messageId: Long,
        myOp: String?,
        otherOp: String?,
        channelName: String?,
        callType: CallType
    ) {
        if (debug) {
            Log.d(
                tag,
                "onNotificationSuccess: messageId=$messageId, myOp=$myOp, otherOp=$otherOp, channelName=$channelName, callType=${callType.name}"
            )
        }
        when (callType) {
            // A delivered CALL or CALL_REPEAT stops the remaining resends from sending.
            CallType.CALL, CallType.CALL_REPEAT -> {
                mIsCallNotificationFailure = false
            }

            else -> {
            }
        }
    }

    /**
     * 通知发送失败的回调
     * @param failMessage 失败信息
     * @param myOp 我的操作员号
     * @param otherOp 其他操作员号
     * @param channelName 频道名称
     * @param callType 呼叫类型
     */
    fun onNotificationFailure(
        failMessage: String,
        myOp: String?,
        otherOp: String?,
        channelName: String?,
        callType: CallType
    ) {
        if (debug) {
            Log.d(
                tag,
                "onNotificationFailure: failMessage=$failMessage, myOp=$myOp, otherOp=$otherOp, channelName=$channelName, callType=${callType.name}"
            )
        }
        when (callType) {
            CallType.CALL, CallType.CALL_REPEAT -> {
                // A failed CALL or CALL_REPEAT lets the next scheduled resend run.
                mIsCallNotificationFailure = true
            }

            else -> {
            }
        }
    }


    /**
     * 外部呼叫结束
     * @param channelName 频道名称
     */
    fun outsideCall(
        channelName: String,
    ) {
        // Delegates with no listener; a one-argument call resolves to this overload rather than to
        // the one with a default argument.
        outsideCall(channelName, null)
    }

    /**
     * 停止通话类型
     */
    enum class StopCallType {
        /**
         * Results reported to StopCallListener by outsideCall.
         */
        CHANNEL_NAME_NOT_MATCH, // 频道名称不匹配
        ALREADY_IN_CALL,    // 已通话中
        CALL_ENDED_BY_OUTSIDE, // 外部结束呼叫
    }

    /**
     * 外部停止事件监听器
     */
    interface StopCallListener {
        /**
         * 停止通话回调
         * @param type 停止类型
         */
        fun onStopCall(type: StopCallType)
    }

    /**
     * 外部呼叫结束
     * @param channelName 频道名称
     * @param listener 停止通话监听器
     */
    fun outsideCall(
        channelName: String,
        listener: StopCallListener? = null,
    ) {
        // 是否是同一个频道
        if (channelName != mChannelName) {
            if (debug) {
                Log.d(
                    tag,
                    "outsideCall: channelName not match, current=$mChannelName, outside=$channelName"
                )
            }
            // A different channel leaves the current call untouched.
            listener?.onStopCall(StopCallType.CHANNEL_NAME_NOT_MATCH)
            return
        }

        // 判断对方是否加入频道
        if (otherUid == 0) {
            // 没加入频道，直接挂断
            instance?.let {
                // 处理挂断事件，该事件会自动停止服务
                it.handleCallEnd()
            }

            // handleCallEnd runs on the static instance rather than on this, and unlike
            // handleCallEndWithUI it sends no syncCallAction or onNotification before leaving and
            // stopping.
            if (debug) {
                Log.d(tag, "outsideCall: call ended by outside")
            }

            // The listener is told after the hang-up has been started.
            listener?.onStopCall(StopCallType.CALL_ENDED_BY_OUTSIDE)
        } else {
            // 已经通话中
            if (debug) {
                Log.d(tag, "outsideCall: already in call, otherUid=$otherUid")
            }
            // A connected call keeps running; the listener only learns that it could not be ended.
            listener?.onStopCall(StopCallType.ALREADY_IN_CALL)
        }
    }
}
