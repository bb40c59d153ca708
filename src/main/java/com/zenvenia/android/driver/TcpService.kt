/*
 * Keeps one TCP connection to a server whose address and credentials sit in companion fields, and
 * exchanges length-delimited protobuf Command messages over it. connect opens the socket on a pool
 * thread, starts a reader task, queues an online request and starts a heartbeat that the
 * main-thread handler repeats every 20 seconds. Every write goes through sendMessage on a pool
 * thread; when a write fails or finds the socket closed, the service tears down and schedules
 * reconnect, unless disconnect(true) marked the stop as manual. Incoming commands with bizType
 * above 3 are decoded as MessagePush and passed to the Flutter EventSink as JSON. Clients bind
 * through TcpBinder and register their callbacks before calling connect.
 */
package com.zenvenia.android.driver

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.ArrayMap
import android.util.Log

import com.chaos.keep.alive.common.protobuf.Command
import com.chaos.keep.alive.common.protobuf.MessagePush
import com.chaos.keep.alive.common.protobuf.OnlineRequest
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest

import io.flutter.plugin.common.EventChannel
import io.openim.android.sdk.utils.JsonUtil

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TcpService : Service() {

   /**
    * These fields are shared by the whole process and are read each time connect, reconnect or a
    * message builder runs, so they must be set before connect; mAppNo goes into every
    * OnlineRequest.
    */
   companion object{
       var mPort:Int = 0
       var mIp:String = ""
       var TAG: String = "TcpService"
       var debug:Boolean = BuildConfig.IM_IS_DEBUG
       var mToken: String = ""
       var mLoginName: String = ""
       var mOperatorNo: String = ""
       var mDeviceId:String = ""
       var mAppId:String = ""
       var mAppNo:Int = 28
   }

    private val binder = TcpBinder()
    private var socket: Socket? = null
    private var outputStream: OutputStream? = null
    /**
     * Bound to the main looper, so heartbeats, the reconnect delay and push delivery to Flutter
     * all run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val heartbeatInterval: Long = 20 * 1000 // 20 seconds
    /**
     * Counts reconnect rounds scheduled since the last successful connection; a success resets it
     * to 0.
     */
    private var reconnectionAttempts = 0 // Reconnection attempt counter
    private val maxReconnectionAttempts = 5
    private val reconnectionDelay: Long = 5000
    private var isRunning = false // Service running state
    private var connectionCallback: ConnectionCallback? = null // Callback for connection events
    private var eventSink: EventChannel.EventSink? = null // EventChannel.EventSink
    private var connectionSuccessListener: ConnectionSuccessListener? = null // Connection success listener

    /**
     * Shared by connect, every send, reconnect and the reader; the reader loop keeps one of the
     * six threads busy for as long as the connection lasts.
     */
    private val executorService: ExecutorService = Executors.newFixedThreadPool(6)

    /**
     * Together with mOrderId, remembers the last ids given to the full sendLocation overload so
     * the short overload can reuse them.
     */
    private var mDriverId:Long = 0
    private var mOrderId:String = ""
    private var lastLocationTime:Long = 0
    /**
     * Written only by disconnect; true means a manual stop and makes every reconnect path give up.
     */
    private var mDisconnectHandMovement:Boolean = false
    // Interface for connection success events
    interface ConnectionSuccessListener {
        fun onConnectionSuccess(isSuccess: Boolean)
    }

    // Interface for connection callback
    interface ConnectionCallback {
        fun onServiceReady()
    }
    /**
     * If the service is already created, the callback fires at once, so a client that registers
     * late still gets onServiceReady.
     */
    fun setConnectionCallback(callback: ConnectionCallback) {
        connectionCallback = callback
        if (isRunning) {
            callback.onServiceReady()
        }
    }

    fun setConnectionSuccessListener(listener: ConnectionSuccessListener) {
        connectionSuccessListener = listener
    }

    /**
     * While the sink is null, incoming pushes are read and then dropped.
     */
    fun setEventSink(eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        connectionCallback?.onServiceReady()
    }

    /**
     * disconnect(true) is called before the handler is cleared, so a reconnect still in progress
     * sees the manual flag and stops; shutdownNow interrupts the pool threads.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        disconnect(true)
        handler.removeCallbacksAndMessages(null)
        executorService.shutdownNow()
    }

    inner class TcpBinder : Binder() {
        fun getService(): TcpService {
            return this@TcpService
        }
    }


    /**
     * Clears the manual-stop flag and then does all socket work on a pool thread. Listener
     * callbacks therefore arrive off the main thread.
     */
    fun connect() {
        mDisconnectHandMovement = false
        if (debug) Log.d("TcpService", "connect----mIp: $mIp, mPort: $mPort, mLoginName: $mLoginName, mOperatorNo: $mOperatorNo, mDeviceId: $mDeviceId, mAppId: $mAppId")
        executorService.execute {
            try {
                socket = Socket(mIp, mPort)
                outputStream = socket!!.getOutputStream()
                // The reader is started before the online request is queued, so it is already
                // waiting when the server replies.
                startListening()
                if (debug) Log.d("TcpService", "connect----TCP connection established")
                sendAuthenticationMessage(mToken, mLoginName)
                // Success is reported once the socket opens, while the online request is still
                // only queued.
                connectionSuccessListener?.onConnectionSuccess(true)
                reconnectionAttempts = 0 // Reset reconnection attempts
                startHeartbeat()
            } catch (e: Exception) {
                e.printStackTrace()
                if(debug) Log.d("TcpService", "connect----TCP connection failed")
                connectionSuccessListener?.onConnectionSuccess(false)
                if (!mDisconnectHandMovement) {
                    reconnect(mIp, mPort, mToken, mLoginName, mOperatorNo, mDeviceId, mAppId)
                }
            }
        }
    }

    // Send authentication message
    private fun sendAuthenticationMessage(token: String, loginName: String) {
        try {
            val onlineRequest = OnlineRequest.newBuilder()
                .setToken(token)
                .setLoginName(loginName)
                .setAppNo(mAppNo)
                .build()
            val command = Command.newBuilder()
                .setMessageType(1)
                .setBizType(3)
                .setTimestamp(System.currentTimeMillis())
                .setOperatorNo(mOperatorNo)
                .setDeviceId(mDeviceId)
                .setAppId(mAppId)
                .setBody(onlineRequest.toByteString())
                .build()
            sendMessage(command)
            if(debug) Log.d("TcpService", "sendAuthenticationMessage----Authentication message sent")
        } catch (e: Exception) {
            e.printStackTrace()
            if(debug) Log.d("TcpService", "sendAuthenticationMessage----Failed to send authentication message")
        }
    }

    // Send message
    fun sendMessage(message: Command) {
        executorService.execute {
            try {
                if (socket == null || !socket!!.isConnected || socket!!.isClosed) {
                    if (debug) Log.d("TcpService", "sendMessage----Socket is not connected or is closed")
                    connectionSuccessListener?.onConnectionSuccess(false)
                    if(!mDisconnectHandMovement){
                        // The default argument false keeps automatic reconnection enabled after
                        // this teardown.
                        disconnect()
                        reconnect(mIp, mPort, mToken, mLoginName, mOperatorNo, mDeviceId, mAppId)
                    }
                    return@execute
                }
                // Locking on the service stops two pool threads from mixing the bytes of different
                // messages on the stream.
                synchronized(this@TcpService) {
                    message.writeDelimitedTo(outputStream)
                    outputStream?.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (debug) Log.d("TcpService", "sendMessage----Failed to send message: ${e.message}")
                connectionSuccessListener?.onConnectionSuccess(false)
                if(!mDisconnectHandMovement){
                    disconnect()
                    reconnect(mIp, mPort, mToken, mLoginName, mOperatorNo, mDeviceId, mAppId)
                }
            }
        }
    }

    // Reconnect
    fun reconnect(ip: String, port: Int, token: String, loginName: String, operatorNo: String, deviceId: String, appId: String) {
        if (reconnectionAttempts >= maxReconnectionAttempts) {
            if (debug) Log.d("TcpService", "reconnect----Max reconnection attempts reached")
            return
        }

        reconnectionAttempts++
        handler.postDelayed({
            if (mDisconnectHandMovement) return@postDelayed
            executorService.execute {
                try {
                    Thread.sleep(3000)
                    // Checked again after the sleep because disconnect(true) may have run in the
                    // meantime.
                    if (mDisconnectHandMovement) return@execute
                    // Closing the old socket makes the earlier reader's blocking read throw, which
                    // ends that reader's task.
                    socket?.close()
                    socket = Socket(ip, port)
                    outputStream = socket!!.getOutputStream()
                    startListening()
                    if (debug) Log.d("TcpService", "reconnect----TCP connection re-established")
                    sendAuthenticationMessage(token, loginName)
                    connectionSuccessListener?.onConnectionSuccess(true)
                    reconnectionAttempts = 0 // Reset reconnection attempts
                    startHeartbeat()
                } catch (e: Exception) {
                    e.printStackTrace()
                    if(!mDisconnectHandMovement){
                        reconnectionAttempts = 0
                        disconnect()
                        reconnect(ip, port, token, loginName, operatorNo, deviceId, appId)
                    }
                    if (debug) Log.d("TcpService", "reconnect----TCP reconnection failed")
                }
            }
        }, reconnectionDelay)
    }

    // Disconnect
    fun disconnect(mDisconnectHandMovement:Boolean = false) {
        this.mDisconnectHandMovement = mDisconnectHandMovement
        try {
            // Stops the heartbeat chain so it does not keep sending on a dead socket.
            handler.removeCallbacks(heartbeatTask)
            socket?.close()
            socket = null
            outputStream = null
            connectionSuccessListener?.onConnectionSuccess(false)
        } catch (e: Exception) {
            e.printStackTrace()
            if (debug) Log.d("TcpService", "disconnect----Failed to disconnect")
        }
    }

    // Start heartbeat
    private val heartbeatTask: Runnable = object : Runnable {
        override fun run() {
            sendHeartbeat()
            if(debug) Log.d("TcpService", "heartbeatTask-----")
            handler.postDelayed(this, heartbeatInterval)
        }
    }

    private fun startHeartbeat() {
        handler.post(heartbeatTask)
    }

    /**
     * The heartbeat is a bizType 2 Command with no body, sent through sendMessage like any other
     * message.
     */
    private fun sendHeartbeat() {
        try {
            val command = Command.newBuilder()
                .setMessageType(1)
                .setBizType(2)
                .setTimestamp(System.currentTimeMillis())
                .setOperatorNo(mOperatorNo)
                .setDeviceId(mDeviceId)
                .setAppId(mAppId)
                .build()
            sendMessage(command)
            if (debug) Log.d("TcpService", "sendHeartbeat----Heartbeat sent at ${System.currentTimeMillis()}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Before any call to the full overload, these ids are still "" and 0.
     */
    fun sendLocation(latitude: Double, longitude: Double, speed: Double, direction: Int) {
        Log.d("TcpService", "sendLocation----: orderId:$mOrderId driverId:$mDriverId")
        sendLocation(latitude, longitude, speed, direction, mOrderId, mDriverId)
    }

    fun sendLocation (latitude: Double, longitude: Double, speed: Double, direction: Int, orderId:String, driverId:Long) {
        try {
            // The ids are stored before the throttle check, so even a dropped report updates them
            // for the short overload.
            mOrderId = orderId
            mDriverId = driverId
            // Reports closer than 1000 ms to the last one sent are dropped; for example, calls at
            // t=0, 600 and 1200 ms send at 0 and 1200 only.
            if(System.currentTimeMillis() - lastLocationTime < 1000) return
            lastLocationTime = System.currentTimeMillis()
            val reportLocationRequest = ReportLocationRequest.newBuilder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setSpeed(speed)
                .setDirection(direction)
                .setOrderId(orderId)
                .setDriverId(driverId)
                .build()
            val command = Command.newBuilder()
                .setMessageType(1)
                .setBizType(5)
                .setTimestamp(System.currentTimeMillis())
                .setOperatorNo(mOperatorNo)
                .setDeviceId(mDeviceId)
                .setAppId(mAppId)
                .setBody(reportLocationRequest.toByteString())
                .build()

            sendMessage(command)
            if (debug) Log.d("TcpService", "sendLocation----sent at ${System.currentTimeMillis()}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Listener implementation
    private fun startListening() {
        executorService.execute {
            try {
                Log.d("TcpService", "${socket?.isConnected}, ${socket?.isClosed}")
                if (socket == null || !socket!!.isConnected || socket!!.isClosed) {
                    if (debug) Log.d("TcpService", "startListening----Socket is not connected or is closed")
                    connectionSuccessListener?.onConnectionSuccess(false)
                    return@execute
                }
                val input: InputStream = socket!!.getInputStream()
                while (true) {
                    // Blocks until a whole length-prefixed message has arrived.
                    val commandResp = Command.parseDelimitedFrom(input)
                    // null at the end of the stream: the server closed the connection
                    if (commandResp == null) break
                    if (commandResp != null) {
                        if(debug)Log.d("TcpService", "REV COMMAND: $commandResp")
                        if(commandResp.bizType > 3){
                            handler.post {
                                // Process messages
                                val pushMessage = try { MessagePush.parseFrom(commandResp.body) } catch (e: Exception) {
                                    Log.w(TAG, "push body is not a MessagePush", e); return@post }
                                val data: MutableMap<String, Any> = ArrayMap()
                                Log.d(TAG, "body=${pushMessage.content}");
                                data["bizType"] = commandResp.bizType;
                                data["body"] = pushMessage.content;
                                eventSink?.success(JsonUtil.toString(data))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (debug) Log.d("TcpService", "startListening----Failed to listen for incoming messages")
            }
        }
    }
}
