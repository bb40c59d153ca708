/*
 * Keeps an IM socket client connected from an Android background service. startIMService passes
 * the connection settings as intent extras. onStartCommand falls back to the values saved in
 * SharePreferenceUtils when any setting is missing, then makes sure RpcService is set up, installs
 * the auth-failure listener, and connects or wakes LIMIIMClient. A main-looper Handler repeats a
 * connection check every 20 seconds, and a network callback runs the same check whenever a network
 * becomes available. A partial wake lock is held until onDestroy, which also stops the timer and
 * unregisters the callback.
 */
package com.zenvenia.im.tcp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.annotation.RequiresPermission

import com.chaos.rpc.RpcService

import im.manager.IMServiceManager

import top.maxim.im.common.utils.SharePreferenceUtils

/**
 * The Handler below is built on the main Looper, and its pending runnable is removed in onDestroy
 * and before each re-post in onStartCommand.
 */
@SuppressLint("HandlerLeak")
open class IMSocketService : Service() {

    /**
     * Zero means no check has run yet, so the first checkDisConnectTime call only records the
     * current time.
     */
    private var lastCheckTime: Long = 0 // time of the last disconnect check

    companion object {

        private const val TAG = "LiMIIMClient-Service"

        /**
         * Set from outside the service; it is called only after an auth failure, once the saved
         * login flag has been cleared and before the service stops itself.
         */
        var authListener: LIMIIMClient.AuthListener? = null

        /**
         * When true, each 20-second tick also runs checkDisConnectTime, which forces a disconnect
         * once the interval below has passed.
         */
        var isCheckDisConnectTime = false

        /**
         * Set in onCreate and cleared in onDestroy; startIMService reads it, so while the service
         * exists a new call's settings are dropped and not delivered.
         */
        var isRunning = false

        /**
         * Read once when the companion is initialised, so later changes to IMServiceManager's flag
         * do not reach this value.
         */
        @JvmField var debug: Boolean = IMServiceManager.mIsLIMIIMDebug

        /**
         * 1000 * 60 * 2 = 120000 ms, which is two minutes between forced disconnects.
         */
        var isCheckDisConnectTimeMillis = 1000 * 60 * 2L

        /**
         * The WAKE_LOCK requirement is declared here because starting the service leads to
         * acquireWakeLock in onCreate and onStartCommand.
         */
        @RequiresPermission(Manifest.permission.WAKE_LOCK)
        fun startIMService(
            context: Context,
            ip: String,
            port: Int,
            token: String,
            loginName: String,
            operatorNo: String,
            deviceId: String,
            appId: String,
            appNo: Int
        ) {
            if (debug){
                Log.d(
                    TAG,
                    "startIMService: ip=$ip, port=$port, token=***, loginName=$loginName, operatorNo=$operatorNo, deviceId=$deviceId, appId=$appId, appNo=$appNo"
                )
            }
            
            // Example: a second call with a new token while the service runs only logs, and the
            // client keeps its current connection state.
            if (!isRunning) {
                // The extra keys used here must match the ones onStartCommand reads back.
                val intent = Intent(context, IMSocketService::class.java)
                intent.putExtra("ip", ip)
                intent.putExtra("port", port.toInt())
                intent.putExtra("token", token)
                intent.putExtra("loginName", loginName)
                intent.putExtra("operatorNo", operatorNo)
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("appId", appId)
                intent.putExtra("appNo", appNo)
                context.startService(intent)
            } else {
                if (debug){
                    Log.d(TAG, "startIMService: Service is already running")
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private val wakeUpInterval = 20000L // 20 seconds
    private val wakeUpHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main thread and re-posts itself at the end, so one tick follows another every
     * wakeUpInterval until the callbacks are removed.
     */
    private val wakeUpRunnable = object : Runnable {
        override fun run() {

            if (debug){
                Log.d(TAG, "定时调用 LiMIIMClient.wakeUp()")
            }

            // The disconnect check runs before checkWakeUpOrConnect, so a forced disconnect is
            // followed at once by a reconnect attempt in the same tick.
            if (isCheckDisConnectTime) {

                checkDisConnectTime()
            }

            checkWakeUpOrConnect()

            wakeUpHandler.postDelayed(this, wakeUpInterval)
        }

    }

    /**
     * Forces a periodic disconnect by comparing elapsed time with isCheckDisConnectTimeMillis.
     * Example: the first tick at t stamps t. Ticks at t+20000 through t+120000 do nothing, because
     * 120000 is not greater than 120000. The tick at t+140000 disconnects and resets the stamp.
     */
    fun checkDisConnectTime() {

        val currentTime = System.currentTimeMillis()

        if (lastCheckTime == 0L) {
            lastCheckTime = currentTime
        }

        if (currentTime - lastCheckTime > isCheckDisConnectTimeMillis) {

            if (debug){
                Log.d(TAG, "checkWakeUpOrConnect: More than 1 minute since last check, reconnecting...")
            }

            LIMIIMClient.disconnect()

            lastCheckTime = currentTime
        }
    }

    /**
     * Kept so onDestroy can unregister exactly the callback that was registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private fun registerNetworkCallback() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // Only the internet capability is required, so any network that offers internet, of any
        // transport, triggers onAvailable.
        val builder = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                if (debug){
                    Log.d(TAG, "Network connected, calling wakeUp")
                }
                // A newly available network runs the same check as a timer tick, without waiting
                // up to 20 seconds.
                checkWakeUpOrConnect()
            }

            // Losing a network only logs; reconnection waits for the next onAvailable or timer
            // tick.
            override fun onLost(network: Network) {
                super.onLost(network)
                if (debug){
                    Log.d(TAG, "Network disconnected")
                }
            }
        }
        cm.registerNetworkCallback(builder.build(), callback)
        networkCallback = callback
    }

    /**
     * Runs once per service instance, before the first onStartCommand, which then restarts the
     * timer with the intent's settings.
     */
    override fun onCreate() {
        super.onCreate()
        isRunning = true

        if (debug){
            Log.d(TAG, "IMSocketService onCreate")
        }

        wakeUpHandler.postDelayed(wakeUpRunnable, wakeUpInterval)
        acquireWakeLock()
        registerNetworkCallback()
        initClient()
    }

    private var wakeLock: PowerManager.WakeLock? = null

    @RequiresPermission(Manifest.permission.WAKE_LOCK)
    private fun acquireWakeLock() {
        // The lock is created once and is not reference-counted, so repeated acquire calls from
        // onCreate and from each onStartCommand need only the single release in onDestroy.
        if (wakeLock == null) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LiMIIM::WakeLock")
            wakeLock?.setReferenceCounted(false)
        }
        if (wakeLock?.isHeld != true) {
            if (debug){
                Log.d(TAG, "Acquiring WakeLock")
            }
            wakeLock?.acquire()
        }
    }

    /**
     * Only installs the log hook; the prefix comes from the first true flag in the order Err, Fai,
     * War. For example, isErr and isWar both true gives "Err:", and all flags false gives "Inf:".
     */
    private fun initClient() {
        LIMIIMClient.setLogCallBack(object : LIMIIMClient.LogCallBack {
            override fun logCallBack(log: String, isErr: Boolean, isFail: Boolean, isWar: Boolean) {
                val fullLog = if (isErr) {
                    "Err:$log"
                } else if(isFail) {
                    "Fai:$log"
                } else if(isWar) {
                    "War:$log"
                } else{
                    "Inf:$log"
                }
                if (debug){
                    Log.d(TAG, "setLogCallBack-$fullLog")
                }
            }
        })
    }

    /**
     * Treats the client as never connected if any stored field is empty or the port is 0, and then
     * initialises it and connects with the given values. Otherwise it calls wakeUp and ignores the
     * arguments. appNo is not part of this test.
     */
    private fun connectClient(
        ip: String,
        port: Int,
        token: String,
        loginName: String,
        operatorNo: String,
        deviceId: String,
        appId: String,
        appNo: Int
    ) {
        if (LIMIIMClient.mIp.isEmpty()
            || LIMIIMClient.mPort == 0
            || LIMIIMClient.mToken.isEmpty()
            || LIMIIMClient.mLoginName.isEmpty()
            || LIMIIMClient.mOperatorNo.isEmpty()
            || LIMIIMClient.mDeviceId.isEmpty()
            || LIMIIMClient.mAppId.isEmpty()
        ) {
            if (debug){
                Log.d(TAG, "Connecting WOWNOWIMClient")
            }
            LIMIIMClient.init(application)
            LIMIIMClient.connect(
                ip,
                port,
                token,
                loginName,
                operatorNo,
                deviceId,
                appId,
                appNo
            ) // connect only if not connected before
        } else {
            LIMIIMClient.wakeUp() // reconnect if already connected before
        }
    }

    /**
     * Runs the same emptiness test as connectClient, but takes its settings from saved preferences
     * rather than from an intent. If no login is saved, the service stops instead of connecting.
     */
    private fun checkWakeUpOrConnect() {

        if (debug){
            Log.d(TAG, "Checking WOWNOWIMClient connection")
        }

        if (LIMIIMClient.mIp.isEmpty()
            || LIMIIMClient.mPort == 0
            || LIMIIMClient.mToken.isEmpty()
            || LIMIIMClient.mLoginName.isEmpty()
            || LIMIIMClient.mOperatorNo.isEmpty()
            || LIMIIMClient.mDeviceId.isEmpty()
            || LIMIIMClient.mAppId.isEmpty()
        ) {

            if (debug){
                Log.d(TAG, "checkWakeUpOrConnect-Connecting WOWNOWIMClient")
            }

            if (SharePreferenceUtils.getInstance().isLoginLIMIIM) {
                val appId = SharePreferenceUtils.getInstance().appIdWN
                // RpcService is set up, and the auth listener installed, before connect, so an
                // auth failure during connect is reported.
                checkRpcInit(appId)
                initCallback()
                LIMIIMClient.init(application)
                LIMIIMClient.connect(
                    SharePreferenceUtils.getInstance().ipWN,
                    SharePreferenceUtils.getInstance().portWN,
                    SharePreferenceUtils.getInstance().tokenWN,
                    SharePreferenceUtils.getInstance().loginNameWN,
                    SharePreferenceUtils.getInstance().operatorNoWN,
                    SharePreferenceUtils.getInstance().deviceIdWN,
                    SharePreferenceUtils.getInstance().appIdWN,
                    SharePreferenceUtils.getInstance().appNoWN
                ) // connect only if not connected before
            }else{
                if (debug){
                    Log.e(TAG, "checkWakeUpOrConnect-WOWNOWIM not login")
                }
                stopSelf()
            }
        } else {
            // The listener is reinstalled before each wakeUp, replacing any listener set earlier.
            initCallback()
            LIMIIMClient.wakeUp() // reconnect if already connected before
        }
    }

    @RequiresPermission(Manifest.permission.WAKE_LOCK)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A sticky restart delivers a null intent, so every value falls back to "" or 0, and the
        // saved-preferences branch below is taken.
        var ip = intent?.getStringExtra("ip") ?: ""
        var port = intent?.getIntExtra("port", 0) ?: 0
        var token = intent?.getStringExtra("token") ?: ""
        var loginName = intent?.getStringExtra("loginName") ?: ""
        var operatorNo = intent?.getStringExtra("operatorNo") ?: ""
        var deviceId = intent?.getStringExtra("deviceId") ?: ""
        var appId = intent?.getStringExtra("appId") ?: ""
        var appNo = intent?.getIntExtra("appNo", 0) ?: 0

        // The test is all-or-nothing: one missing value, such as appNo 0, replaces all eight
        // values with the saved ones.
        if (ip.isEmpty()
            || port == 0
            || token.isEmpty()
            || loginName.isEmpty()
            || operatorNo.isEmpty()
            || deviceId.isEmpty()
            || appId.isEmpty()
            || appNo == 0
        ) {

            if (debug){
                Log.e(TAG, "getFrom sp")
            }

            if (SharePreferenceUtils.getInstance().isLoginLIMIIM) {
                ip = SharePreferenceUtils.getInstance().ipWN
                port = SharePreferenceUtils.getInstance().portWN
                token = SharePreferenceUtils.getInstance().tokenWN
                loginName = SharePreferenceUtils.getInstance().loginNameWN
                operatorNo = SharePreferenceUtils.getInstance().operatorNoWN
                deviceId = SharePreferenceUtils.getInstance().deviceIdWN
                appId = SharePreferenceUtils.getInstance().appIdWN
                appNo = SharePreferenceUtils.getInstance().appNoWN
            }else{
                if (debug){
                    Log.e(TAG, "WOWNOWIM not login")
                }
                stopSelf()
                // Returning START_NOT_STICKY here keeps the system from recreating a service that
                // has no login to use.
                return START_NOT_STICKY
            }
        }

        checkRpcInit(appId)

        if (debug){
            Log.d(
                TAG,
                "IMSocketService onStartCommand, ip: $ip, port: $port, token: ***, loginName: $loginName, operatorNo: $operatorNo, deviceId: $deviceId, appId: $appId, appNo: $appNo"
            )
        }

        initCallback()

        connectClient(
            ip,
            port,
            token,
            loginName,
            operatorNo,
            deviceId,
            appId,
            appNo
        )
        // Removing before posting keeps a single pending tick and restarts the 20-second countdown
        // on every start command.
        wakeUpHandler.removeCallbacks(wakeUpRunnable)
        wakeUpHandler.postDelayed(wakeUpRunnable, wakeUpInterval)
        acquireWakeLock()
        // The system may recreate the service after killing it, and then delivers a null intent,
        // which is handled above.
        return START_STICKY
    }

    /**
     * On auth failure the saved login flag is cleared, so later ticks and restarts stop the
     * service instead of reconnecting with the rejected settings.
     */
    private fun initCallback() {
        LIMIIMClient.setAuthListener(object : LIMIIMClient.AuthListener {
            override fun onFail() {
                if (debug){
                    Log.e(TAG, "WOWNOWIMClient authentication failed")
                }
                SharePreferenceUtils.getInstance().putIsLoginLIMIIM(false)
                if (authListener!=null) authListener!!.onFail()
                stopSelf()
            }
        })
    }

    /**
     * Undoes onCreate: clears isRunning so startIMService can start the service again, stops the
     * timer, unregisters the network callback, and releases the wake lock.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false

        if (debug){
            Log.d(TAG, "IMSocketService onDestroy")
        }

        wakeUpHandler.removeCallbacks(wakeUpRunnable)
        networkCallback?.let {
            (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    /**
     * Does nothing if RpcService already has a base server URL. Otherwise it initialises
     * RpcService from saved URLs, language and channel, and from the project that matches appId.
     */
    private fun checkRpcInit(appId: String) {
        if (RpcService.getInstance().getmBaseServerUrl().isNullOrEmpty()) {
            // 从 SharePreferences 获取所需参数
            val baseApiUrl = SharePreferenceUtils.getInstance().getRpcBaseApiUrl()
            val baseOpenUrl = SharePreferenceUtils.getInstance().getRpcBaseOpenUrl()
            val baseFirServerUrl = SharePreferenceUtils.getInstance().getRpcBaseFirServerUrl()

            val project = getProjectByAppId(appId)
            val context = application


            val lang = SharePreferenceUtils.getInstance().getLang()

            // Only the exact strings "km-KH" and "zh-CN" match; any other value gives EN_US.
            val rpcLang = if (lang == "km-KH") {
                RpcService.Lang.KM_KH
            } else if (lang == "zh-CN") {
                RpcService.Lang.ZH_CN
            }else{
                RpcService.Lang.EN_US
            }

            val rpcServiceChannel = SharePreferenceUtils.getInstance().getRpcServiceChannel()


            val cChannel = getChannelByName(rpcServiceChannel)

            if (debug){
                Log.d(
                    TAG,
                    "checkRpcInit: project=$project, lang=$rpcLang, channel=$rpcServiceChannel, baseApiUrl=$baseApiUrl, baseOpenUrl=$baseOpenUrl, baseFirServerUrl=$baseFirServerUrl"
                )
            }

            // 初始化 RpcService
            RpcService.init(
                context,
                baseApiUrl,
                project,
                cChannel,
                rpcLang
            )
            // These URLs are set after init, on the instance that init created.
            RpcService.getInstance().setmBaseOpenWebServerUrl(baseOpenUrl)
            RpcService.getInstance().setmBaseFileServerUrl(baseFirServerUrl)
        }
    }

    /**
     * Returns null when no project's app id equals appId, and that null is passed to
     * RpcService.init.
     */
    private fun getProjectByAppId(appId: String): RpcService.Project? {
        return RpcService.Project.entries.find { project ->
            RpcService.getAppId(project).equals(appId)
        }
    }

    /**
     * Matching is exact and case-sensitive on the enum name; a null or unknown name gives
     * GooglePlay.
     */
    private fun getChannelByName(channelName: String?): RpcService.Channel {
        return RpcService.Channel.entries.find { channel ->
            channel.name == channelName
        } ?: RpcService.Channel.GooglePlay // 默认返回 GooglePlay
    }

}
