/*
 * Keeps one TCP connection to the IM server and moves chat messages between it and the local Room
 * database. Three threads share the work: the single executor owns socket, outputStream and all
 * database writes; a reader thread per connection parses incoming frames and hands work back to
 * the executor; and the main-thread handler runs the heartbeat, reconnect and ack-timeout timers.
 * init() must run before any message is sent or received, since every database lookup uses the
 * stored Application, and connect() supplies the credentials that later reconnects and wakeUp()
 * reuse. Listeners are plain setters and may be null; each is called only if set.
 */
package com.zenvenia.im.tcp

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.chaos.keep.alive.common.protobuf.Command as ChaosCommand
import com.chaos.keep.alive.common.protobuf.ImMessagePush
import com.chaos.keep.alive.common.protobuf.MessagePush
import com.chaos.keep.alive.common.protobuf.MessageSendResponse
import com.chaos.keep.alive.common.protobuf.OnlineRequest
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest
import com.chaos.keep.alive.common.protobuf.Result
import com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush
import com.google.protobuf.ByteString
import com.zenvenia.im.db.RoomDBHelper
import com.zenvenia.im.db.SendStatus
import com.zenvenia.im.db.WNIMMessage
import com.zenvenia.im.util.WNIMDBUtil

import im.manager.IMServiceManager

import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import top.maxim.im.message.view.ChatBaseActivity

/**
 * Client of the LIMI IM TCP server: every frame is one protobuf Command written with
 * writeDelimitedTo (varint length + bytes). After connecting it sends the AUTH frame, then a
 * heartbeat every 20 s. A lost connection is retried 5 times, 5 s apart; after that wakeUp()
 * (called by IMSocketService every 20 s) starts again. Connect, writes and the database work of
 * sends and acks run on one thread, so a message row is stored before its frame goes out and
 * before its ack is handled. Push, ack, voice-call and send-result callbacks run on the main
 * thread; the connection and auth listeners on the client's threads.
 */
object LIMIIMClient {

    private const val TAG = "LiMIIMClient"

    /**
     * Credentials of the last connect(); reconnects reuse them, and hasCredentials needs all but
     * mAppNo to be non-empty or non-zero.
     */
    var mIp: String = ""
    var mPort: Int = 0
    var mToken: String = ""
    var mLoginName: String = ""
    var mOperatorNo: String = ""
    var mDeviceId: String = ""
    var mAppId: String = ""
    var mAppNo: Int = 0

    /**
     * True from a successful AUTH answer (or, when IMServiceManager.mIsTcpServiceCheckAuth is
     * false, from sending AUTH) until the connection is closed or lost.
     */
    @Volatile
    var mConnectionSuccess: Boolean = false

    private const val heartbeatInterval = 20 * 1000L
    private const val reconnectionDelay = 5000L
    private const val maxReconnectionAttempts = 5
    /**
     * Milliseconds as an Int, the type Socket.connect takes for its timeout.
     */
    private const val connectTimeout = 10 * 1000
    /** A sent message with no SERVER_ACK within this time counts as failed. */
    private const val ackTimeout = 15 * 1000L

    private var mApplication: Application? = null
    /**
     * Posts timers and callbacks to the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One thread, so socket work and database writes run in the order they were queued.
     */
    private val executorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var socket: Socket? = null
    /**
     * Only touched on the executor, so it is not volatile.
     */
    private var outputStream: OutputStream? = null
    /**
     * Counts retries scheduled since the last connect(), the last wakeUp with no socket, or the
     * last successful auth.
     */
    private var reconnectionAttempts = 0
    /** Set by disconnect(true) and by an auth failure: nothing reconnects until connect(). */
    @Volatile
    private var mDisconnectHandMovement = false

    private var logCallBack: LogCallBack? = null
    private var authListener: AuthListener? = null
    private var pushMessageCallback: PushMessageCallback? = null
    private var ackMessageCallback: AckMessageCallback? = null
    private var voiceCallMessageCallback: VoiceCallMessageCallback? = null
    private var connectionSuccessListener: ConnectionSuccessListener? = null
    private var conFailListener: ConFailListener? = null
    /**
     * Concurrent because callers register from any thread while the main thread removes entries.
     */
    private val imMessageCallbacks = ConcurrentHashMap<Long, IMMessageCallback>()
    /** Sent messages waiting for their SERVER_ACK, by messageId, with their timeout tasks. */
    private val pendingMessages = ConcurrentHashMap<Long, Pair<MessageRequest, Runnable>>()

    interface AuthListener {
        fun onFail()
    }

    interface LogCallBack {
        fun logCallBack(log: String, isErr: Boolean, isFail: Boolean, isWar: Boolean)
    }

    interface PushMessageCallback {
        fun pushMessageCallback(bizType: Int, body: WNIMMessage?)
    }

    interface AckMessageCallback {
        fun ackMessageCallback(bizType: Int, body: WNIMMessage?)
    }

    interface IMMessageCallback {
        fun onResult(success: Boolean, messageRequest: MessageRequest)
        fun onTimeOut(messageRequest: MessageRequest)
        fun onFail(messageRequest: MessageRequest)
    }

    interface VoiceCallMessageCallback {
        fun voiceCallMessageCallback(
            fromOperatorNo: String, toOperatorNo: String, action: String, channelName: String?,
            callId: String?, chatId: Long?, chatType: Int?
        )
    }

    interface ConnectionSuccessListener {
        fun onConnectionSuccess(isSuccess: Boolean)
    }

    interface ConFailListener {
        fun onConFail(errorMessage: String)
    }

    fun setLogCallBack(callBack: LogCallBack?) {
        logCallBack = callBack
    }

    fun setAuthListener(listener: AuthListener?) {
        authListener = listener
    }

    fun setPushMessageCallback(callback: PushMessageCallback?) {
        pushMessageCallback = callback
    }

    fun setAckMessageCallback(callback: AckMessageCallback?) {
        ackMessageCallback = callback
    }

    fun setVoiceCallMessageCallback(callback: VoiceCallMessageCallback?) {
        voiceCallMessageCallback = callback
    }

    fun setConnectionSuccessListener(listener: ConnectionSuccessListener?) {
        connectionSuccessListener = listener
    }

    fun setConFailListener(listener: ConFailListener?) {
        conFailListener = listener
    }

    /**
     * The callback gets the result of the send of this message id once: ack, timeout or failure.
     */
    fun setIMMessageCallback(messageId: Long, callback: IMMessageCallback) {
        // A second call with the same id replaces the earlier callback.
        imMessageCallbacks[messageId] = callback
    }

    fun init(app: Application) {
        mApplication = app
        WNIMDBUtil.init(app)
    }

    fun connect(
        ip: String, port: Int, token: String, loginName: String, operatorNo: String,
        deviceId: String, appId: String, appNo: Int
    ) {
        mIp = ip
        mPort = port
        mToken = token
        mLoginName = loginName
        mOperatorNo = operatorNo
        mDeviceId = deviceId
        mAppId = appId
        mAppNo = appNo
        // Clearing the hand-disconnect flag and the retry count lets a fresh run of five retries
        // start.
        mDisconnectHandMovement = false
        reconnectionAttempts = 0
        handler.removeCallbacks(reconnectTask)
        // openSocket closes any current socket first, so calling connect on a live connection
        // reconnects with the new credentials.
        executorService.execute { openSocket() }
    }

    /**
     * Reconnects when the connection is down and the credentials are complete; on a live
     * connection it sends a heartbeat, which finds a dead socket by the failed write.
     */
    fun wakeUp() {
        // mDisconnectHandMovement is also set by a refused AUTH, whose cleared token would fail
        // hasCredentials anyway.
        if (mDisconnectHandMovement || !hasCredentials()) {
            logHandle("wakeUp: not logged in or disconnected by hand", false, false, true)
            return
        }
        if (socket == null) {
            reconnectionAttempts = 0
            handler.removeCallbacks(reconnectTask)
            // The null check is repeated on the executor because a connect queued earlier may have
            // opened a socket by then.
            executorService.execute { if (socket == null) openSocket() }
        } else {
            // Sent even before auth succeeds; a failed write closes the socket as lost and starts
            // the retries.
            sendHeartbeat()
        }
    }

    fun disconnect(manual: Boolean = false) {
        // With manual false the socket still closes, but wakeUp may reconnect later;
        // closeSocket(false) schedules no retry itself.
        mDisconnectHandMovement = manual
        handler.removeCallbacks(reconnectTask)
        handler.removeCallbacks(heartbeatTask)
        // Queued on the executor so the close waits behind writes already queued.
        executorService.execute { closeSocket(false) }
    }

    fun sendMessage(cmd: ChaosCommand) {
        executorService.execute { write(cmd) }
    }

    /**
     * Stores the message as SENDING, sends it and waits for its SERVER_ACK: then the row becomes
     * SUCCESS with the server's sequence; no ack within ackTimeout, or a failed write, makes it
     * FAIL. Either way the ack callback gets the row.
     */
    fun sendIMMessage(msg: MessageRequest) {
        // A timestamp of 0 means unset and is replaced by the device clock.
        if (msg.timestamp == 0L) {
            msg.timestamp = System.currentTimeMillis()
        }
        // chatType decides both the request proto and the business type; any value other than
        // GROUP is sent as a single chat.
        val isGroup = msg.chatType == MessageRequest.ChatType.GROUP.value
        val body = if (isGroup) {
            MessageRequest.createC2gMessageSendRequestProto(msg).toByteString()
        } else {
            MessageRequest.createC2cMessageSendRequestProto(msg).toByteString()
        }
        val bizType = if (isGroup) BizType.GROUP_CHAT.value else BizType.SINGLE_CHAT.value
        val cmd = command(MessageType.APP_SEND.value, bizType, body)
        executorService.execute {
            saveMessage(msg, SendStatus.SENDING.value)
            // Whichever of ack, timeout or failed write removes the entry from pendingMessages
            // reports the message; the others find nothing and stay silent, so each message is
            // reported once.
            val timeout = Runnable {
                if (pendingMessages.remove(msg.messageId) != null) {
                    logHandle("sendIMMessage: no ack for ${msg.messageId}", false, true, false)
                    // The timeout runs on the main thread, so the database update is sent back to
                    // the executor.
                    executorService.execute { messageFailed(bizType, msg, true) }
                }
            }
            pendingMessages[msg.messageId] = Pair(msg, timeout)
            handler.postDelayed(timeout, ackTimeout)
            // write closes the socket itself on failure; here the pending timeout is cancelled and
            // the message fails at once through onFail rather than onTimeOut.
            if (!write(cmd) && pendingMessages.remove(msg.messageId) != null) {
                handler.removeCallbacks(timeout)
                messageFailed(bizType, msg, false)
            }
        }
    }

    fun sendLocation(
        latitude: Double, longitude: Double, speed: Double, direction: Int, orderId: String,
        driverId: Long, gpsTime: Long
    ) {
        val request = ReportLocationRequest.newBuilder()
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setSpeed(speed)
            .setDirection(direction)
            .setOrderId(orderId)
            .setDriverId(driverId)
            .setGpsTime(gpsTime)
            .build()
        // Not tracked for an ack: when there is no connection the report is only logged and
        // dropped.
        sendMessage(command(MessageType.APP_SEND.value, BizType.REPORT_LOCATION.value, request.toByteString()))
    }

    fun logHandle(log: String, isErr: Boolean, isFail: Boolean, isWar: Boolean) {
        // Logcat output needs one of the two debug flags; the log callback gets every line
        // regardless.
        if (IMServiceManager.mIsLIMIIMDebug || IMServiceManager.mIsTcpServiceLog) {
            if (isErr || isFail) Log.e(TAG, log) else Log.d(TAG, log)
        }
        logCallBack?.logCallBack(log, isErr, isFail, isWar)
    }

    fun ensureSocketServiceRunning(
        context: Context, ip: String, port: Int, token: String, loginName: String,
        operatorNo: String, deviceId: String, appId: String, appNo: Int, isForegroundService: Boolean
    ) {
        if (isForegroundService) {
            SocketForegroundService.startIMService(context, ip, port, token, loginName, operatorNo, deviceId, appId, appNo)
        } else {
            IMSocketService.startIMService(context, ip, port, token, loginName, operatorNo, deviceId, appId, appNo)
        }
    }

    fun stopSocketServiceRunning(context: Context) {
        // Both services are stopped, whichever one was started.
        context.stopService(Intent(context, SocketForegroundService::class.java))
        context.stopService(Intent(context, IMSocketService::class.java))
    }

    private fun hasCredentials(): Boolean {
        // mAppNo is not checked, so 0 passes.
        return mIp.isNotEmpty() && mPort != 0 && mToken.isNotEmpty() && mLoginName.isNotEmpty()
                && mOperatorNo.isNotEmpty() && mDeviceId.isNotEmpty() && mAppId.isNotEmpty()
    }

    private fun command(messageType: Int, bizType: Int, body: ByteString = ByteString.EMPTY): ChaosCommand {
        // Each frame is stamped with the current time; a null SDK version is sent as an empty
        // string.
        return Command.createCommandProto(
            Command(IMServiceManager.mAppSdkVersion ?: "", messageType, bizType, System.currentTimeMillis(), mOperatorNo, mDeviceId, mAppId, body)
        )
    }

    /** Runs on executorService. */
    private fun openSocket() {
        // Closed with lost false so replacing a socket schedules no retry.
        closeSocket(false)
        try {
            logHandle("connect $mIp:$mPort as $mOperatorNo", false, false, false)
            val newSocket = Socket()
            // Blocks the executor for up to 10 s, so queued writes and saves wait behind a slow
            // connect.
            newSocket.connect(InetSocketAddress(mIp, mPort), connectTimeout)
            // socket is set only after connect succeeds; a failed connect leaves it null and the
            // catch schedules the retry directly.
            socket = newSocket
            outputStream = newSocket.getOutputStream()
            // The reader starts before AUTH is written so the answer cannot arrive unread; it is
            // bound to newSocket, not to the field.
            Thread({ listen(newSocket) }, "LiMIIM Reader").start()
            val onlineRequest = OnlineRequest.newBuilder()
                .setToken(mToken)
                .setLoginName(mLoginName)
                .setAppNo(mAppNo)
                .build()
            val authSent = write(command(MessageType.APP_SEND.value, BizType.AUTH.value, onlineRequest.toByteString()))
            // With mIsTcpServiceCheckAuth false the sent AUTH counts as success; otherwise
            // handleCommand calls onAuthenticated when the server's answer says so.
            if (authSent && !IMServiceManager.mIsTcpServiceCheckAuth) {
                onAuthenticated()
            }
        } catch (e: Exception) {
            logHandle("connect failed: ${e.message}", false, true, false)
            // A socket that was already set is closed as lost, which schedules the retry unless
            // disconnected by hand; conFailListener is then told on this executor thread.
            if (socket != null) closeSocket(true) else if (!mDisconnectHandMovement) scheduleReconnect()
            conFailListener?.onConFail(e.message ?: "connect failed")
        }
    }

    /**
     * Runs on executorService. A lost connection (lost = true) is reported and retried unless a
     * disconnect was asked for.
     */
    private fun closeSocket(lost: Boolean) {
        // Returns at once when there is no socket, so a repeated close neither notifies nor
        // schedules a retry.
        val old = socket ?: return
        socket = null
        outputStream = null
        try {
            old.close()
        } catch (e: Exception) {
        }
        handler.removeCallbacks(heartbeatTask)
        // The listener hears false only when an authenticated connection ends, not after a failed
        // attempt.
        val wasConnected = mConnectionSuccess
        mConnectionSuccess = false
        if (wasConnected) {
            connectionSuccessListener?.onConnectionSuccess(false)
        }
        if (lost && !mDisconnectHandMovement) {
            scheduleReconnect()
        }
    }

    private val reconnectTask = Runnable {
        // Posted on the main thread but run on the executor, where the socket and flag are checked
        // again.
        executorService.execute { if (socket == null && !mDisconnectHandMovement) openSocket() }
    }

    private fun scheduleReconnect() {
        // Example: from a lost connection, retries 1 to 5 are posted 5 s apart; a sixth failure
        // logs here and stops until connect, wakeUp or a successful auth resets the count.
        if (reconnectionAttempts >= maxReconnectionAttempts) {
            logHandle("reconnect: max attempts reached", false, true, false)
            return
        }
        reconnectionAttempts++
        handler.removeCallbacks(reconnectTask)
        handler.postDelayed(reconnectTask, reconnectionDelay)
    }

    /** Runs on executorService; false when there is no connection or the write failed. */
    private fun write(cmd: ChaosCommand): Boolean {
        val out = outputStream
        if (out == null) {
            logHandle("write: not connected, bizType ${cmd.bizType}", false, false, true)
            return false
        }
        return try {
            cmd.writeDelimitedTo(out)
            out.flush()
            true
        } catch (e: Exception) {
            logHandle("write failed: ${e.message}", true, false, false)
            // A failed write closes the connection as lost, so the caller gets false and a retry
            // is scheduled.
            closeSocket(true)
            false
        }
    }

    /**
     * Reposts itself every 20 s on the main thread; sendHeartbeat only queues the write, so the
     * timer never blocks.
     */
    private val heartbeatTask: Runnable = object : Runnable {
        override fun run() {
            sendHeartbeat()
            handler.postDelayed(this, heartbeatInterval)
        }
    }

    private fun sendHeartbeat() {
        // The body is ByteString.EMPTY, the command helper's default.
        sendMessage(command(MessageType.APP_SEND.value, BizType.HEARTBEAT.value))
    }

    private fun onAuthenticated() {
        mConnectionSuccess = true
        reconnectionAttempts = 0
        logHandle("auth success", false, false, false)
        connectionSuccessListener?.onConnectionSuccess(true)
        // Removed before posting so a second auth answer does not start a second heartbeat chain.
        handler.removeCallbacks(heartbeatTask)
        handler.postDelayed(heartbeatTask, heartbeatInterval)
    }

    /**
     * Runs on its own thread per connection and reads only from the socket it was given.
     */
    private fun listen(own: Socket) {
        try {
            val input = own.getInputStream()
            while (true) {
                // parseDelimitedFrom returns null at a clean end of stream, which ends the loop
                // like a read error.
                val cmd = ChaosCommand.parseDelimitedFrom(input) ?: break
                handleCommand(cmd)
            }
        } catch (e: Exception) {
            logHandle("read: ${e.message}", false, false, true)
        }
        // Only closes when own is still the current socket, so the reader of a replaced or
        // hand-closed socket leaves the new connection alone.
        executorService.execute { if (socket === own) closeSocket(true) }
    }

    /**
     * Runs on the reader thread; database and socket work is sent to the executor and listener
     * calls to the main thread, except the auth-failure listeners, which run here.
     */
    private fun handleCommand(cmd: ChaosCommand) {
        val bizType = cmd.bizType
        when {
            bizType == BizType.AUTH.value -> {
                val result = Result.parseFrom(cmd.body)
                if (result.success) {
                    executorService.execute { onAuthenticated() }
                } else {
                    logHandle("auth failed: ${result.errorCode} ${result.errorMessage}", false, true, false)
                    // Treated like a hand disconnect: no retry is scheduled and wakeUp returns
                    // early until connect() is called again.
                    mDisconnectHandMovement = true
                    // a refused token is not kept: the next login connects with its own
                    mToken = ""
                    // Closed without the lost flag, and on the executor since only it touches the
                    // socket.
                    executorService.execute { closeSocket(false) }
                    authListener?.onFail()
                    conFailListener?.onConFail(result.errorMessage)
                }
            }
            // Heartbeat answers carry nothing to act on.
            bizType == BizType.HEARTBEAT.value -> {}
            (bizType == BizType.SINGLE_CHAT.value || bizType == BizType.GROUP_CHAT.value)
                    && cmd.messageType == MessageType.SERVER_ACK.value -> {
                val response = MessageSendResponse.parseFrom(cmd.body)
                val pending = pendingMessages.remove(response.messageId)
                // No entry means the timeout or a failed write already reported this message as
                // failed.
                if (pending == null) {
                    // an ack after the timeout: the server has the message after all
                    WNIMDBUtil.findIMMessageUpdate(response.chatId, response.messageId, SendStatus.SUCCESS.value, response.sequence,
                        object : WNIMDBUtil.GetCallBack {
                            override fun result(`object`: Any?) {
                                // The updated row reaches the ack callback on the main thread; if
                                // the update fails nothing is reported.
                                handler.post { ackMessageCallback?.ackMessageCallback(bizType, `object` as WNIMMessage) }
                            }

                            override fun error(error: String?) {
                            }
                        })
                    return
                }
                handler.removeCallbacks(pending.second)
                val msg = pending.first
                msg.sequence = response.sequence
                // A zero server timestamp keeps the local one.
                if (response.timestamp != 0L) msg.timestamp = response.timestamp
                executorService.execute {
                    val row = saveMessage(msg, SendStatus.SUCCESS.value)
                    // false marks the chat as not unread, since the message is the user's own.
                    WNIMDBUtil.findIMChatUpdate(msg.chatId.toString(), msg, false, null)
                    handler.post {
                        ackMessageCallback?.ackMessageCallback(bizType, row)
                        // The send callback is removed as it is called, so it fires at most once.
                        imMessageCallbacks.remove(msg.messageId)?.onResult(true, msg)
                    }
                }
            }
            bizType == BizType.SINGLE_CHAT.value || bizType == BizType.GROUP_CHAT.value -> {
                val push = ImMessagePush.parseFrom(cmd.body)
                // The timestamp comes from the command header, not from the push body.
                val msg = MessageRequest(
                    push.messageId, push.fromOperatorNo, push.toOperatorNo, push.chatId,
                    push.chatType, push.content, push.category, timestamp = cmd.timestamp,
                    sequence = push.sequence, skipPush = push.skipPush
                )
                executorService.execute {
                    val stored = RoomDBHelper.getDatabaseInstance(mApplication).getWNIMMessageDto()
                        .findMessageById(msg.chatId, msg.messageId)
                    // A message already stored as SUCCESS, such as a repeated push, is dropped
                    // without a callback.
                    if (stored != null && stored.sendStatus == SendStatus.SUCCESS.value) {
                        return@execute
                    }
                    val row = saveMessage(msg, SendStatus.SUCCESS.value)
                    row.isSkipped = msg.skipPush
                    // unread only while its chat screen is not open. A chat new to the app is stored
                    // after its chatCreate: its push goes on once stored, as the banner reads the row
                    val handOn = Runnable { pushMessageCallback?.pushMessageCallback(bizType, row) }
                    // Looked up before findIMChatUpdate, which for a new chat gets the callback
                    // that hands the push on.
                    val known = RoomDBHelper.getDatabaseInstance(mApplication).getWNChatDto().findChatById(msg.chatId.toString()) != null
                    // Unread when no chat screen is open (mInstacn null) or it shows another chat.
                    WNIMDBUtil.findIMChatUpdate(msg.chatId.toString(), msg, ChatBaseActivity.mInstacn?.mChatId != msg.chatId, if (known) null else object : WNIMDBUtil.GetCallBack {
                        override fun result(`object`: Any?) {
                            handler.post(handOn)
                        }

                        override fun error(error: String?) {
                        }
                    })
                    if (known) handler.post(handOn)
                }
            }
            bizType == BizType.VOICE_CALL.value -> {
                val push = VoiceCallMessagePush.parseFrom(cmd.body)
                handler.post {
                    // A zero chatId or chatType, the protobuf default, is passed as null.
                    voiceCallMessageCallback?.voiceCallMessageCallback(
                        push.fromOperatorNo, push.toOperatorNo, push.action, push.channelName,
                        push.callId, push.chatId.takeIf { it != 0L }, push.chatType.takeIf { it != 0 }
                    )
                }
            }
            else -> {
                // Other business types are only logged; an empty body logs an empty content.
                val content = if (cmd.body.isEmpty) "" else MessagePush.parseFrom(cmd.body).content
                logHandle("push bizType $bizType: $content", false, false, false)
            }
        }
    }

    /** Runs on executorService. */
    private fun messageFailed(bizType: Int, msg: MessageRequest, timeOut: Boolean) {
        // Saved as FAIL before the callbacks, so the row they receive already shows the failure.
        val row = saveMessage(msg, SendStatus.FAIL.value)
        handler.post {
            ackMessageCallback?.ackMessageCallback(bizType, row)
            val callback = imMessageCallbacks.remove(msg.messageId)
            // timeOut picks onTimeOut for a missing ack and onFail for a failed write.
            if (timeOut) callback?.onTimeOut(msg) else callback?.onFail(msg)
        }
    }

    /** Inserts the message or updates its stored row; runs on executorService. */
    private fun saveMessage(msg: MessageRequest, sendStatus: Int): WNIMMessage {
        val dto = RoomDBHelper.getDatabaseInstance(mApplication).getWNIMMessageDto()
        val row = dto.findMessageById(msg.chatId, msg.messageId) ?: WNIMMessage()
        // Identity fields are written only for a new row; an existing row keeps its own.
        if (row.messageId == null) {
            row.messageId = msg.messageId
            row.chatId = msg.chatId
            row.fromOperatorNo = msg.fromOperatorNo
            row.toOperatorNo = msg.toOperatorNo
            row.chatType = msg.chatType
            row.category = msg.category
        }
        row.timestamp = msg.timestamp
        row.content = msg.content
        row.sendStatus = sendStatus
        // A sequence of 0 keeps a stored one: for example, a row given 42 by an ack stays 42 if a
        // later save carries 0.
        if (msg.sequence != 0L || row.sequence == null) {
            row.sequence = msg.sequence
        }
        dto.insertMessage(row)
        return row
    }
}
