/*
 * Runs the IM socket service as an Android foreground service. startIMService packs the connection
 * parameters into intent extras and starts the service only while IMSocketService.isRunning is
 * false. From Android O it uses startForegroundService. onCreate creates a low-importance
 * notification channel and calls startForeground before the superclass setup runs, and onDestroy
 * removes that notification.
 */
package com.zenvenia.im.tcp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import im.manager.IMServiceManager

import top.maxim.im.common.utils.CommonConfig

class SocketForegroundService : IMSocketService() {

    /**
     * Notification channel id; the channel and the notification must use the same id, or the
     * notification is not shown on Android O and later.
     */
    private val foregroundService = "limi_service_channel"
    /**
     * Notification id passed to startForeground.
     */
    private val startForegroundId = 102321

    companion object {
        private const val TAG = "LiMIIMClient-Service"
        /**
         * Read once when the companion is initialised, so later changes to the manager's flag are
         * not seen here.
         */
        private var debug = IMServiceManager.mIsLIMIIMDebug

        fun startIMService(
            context: Context,
            ip: String,
            port: Int,
            token: String,
            loginName: String,
            operatorNo: String,
            deviceId: String,
            appId: String,
            appNo: Int,
        ) {
            // The token is masked so it never appears in logcat.
            if (debug) {
                Log.d(
                    TAG,
                    "startIMService: ip=$ip, port=$port, token=***, loginName=$loginName, operatorNo=$operatorNo, deviceId=$deviceId, appId=$appId, appNo=$appNo"
                )
            }
            // If the service is already running, the call is only logged and the new parameters
            // are dropped, so a reconnect with other values needs the service stopped first.
            if (!IMSocketService.isRunning) {
                val intent = Intent(context, SocketForegroundService::class.java)
                intent.putExtra("ip", ip)
                intent.putExtra("port", port)
                intent.putExtra("token", token)
                intent.putExtra("loginName", loginName)
                intent.putExtra("operatorNo", operatorNo)
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("appId", appId)
                intent.putExtra("appNo", appNo)
                // A service started this way must call startForeground soon after, which onCreate
                // does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } else {
                if (debug) {
                    Log.d(TAG, "startIMService: Service is already running")
                }
            }
        }
    }

    override fun onCreate() {
        // Going foreground before super.onCreate puts the notification up before any superclass
        // setup runs.
        startForegroundService()
        super.onCreate()
        if (debug) Log.d(TAG, "SocketForegroundService onCreate")
    }

    private fun startForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not replace it, so repeating this on
            // every create does no harm.
            val notificationManager = NotificationChannel(
                foregroundService,
                "LiMI Service",
                NotificationManager.IMPORTANCE_LOW
            )
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                notificationManager
            )
        }
        val notification = NotificationCompat.Builder(this, foregroundService)
            .setContentTitle("LiMI Service")
            .setContentText("Keeping the service running")
            .setSmallIcon(CommonConfig.getNotificationSmallIcon())
            .build()
        startForeground(startForegroundId, notification)
    }

    override fun onDestroy() {
        // Uses the flag form from API 33 and the boolean form below it; both remove the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) stopForeground(STOP_FOREGROUND_REMOVE)
        else stopForeground(true)
        super.onDestroy()
    }
}
