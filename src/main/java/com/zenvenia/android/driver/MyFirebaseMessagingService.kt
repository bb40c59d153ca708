/*
 * Handles Firebase data messages by branching on the "type" field: start or stop background
 * location reporting, log out, or bring the app to the front. After the branch, the data is handed
 * to ChatManager for push notification handling. The one exception is a logout message whose
 * operatorNo does not match, which returns early.
 */
package com.zenvenia.android.driver

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenvenia.im.tcp.IMSocketService
import com.zenvenia.im.tcp.LIMIIMClient

import im.manager.ChatManager
import im.manager.UserManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import top.maxim.im.common.utils.SharePreferenceUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.i("MyFirebaseMService", "onMessageReceived: ${remoteMessage.data}")
        val data = remoteMessage.data
        // A missing or unknown type falls through straight to the notification handling.
        when (data["type"]) {
            "startLocationReport" -> {
                // Copies the saved disconnect-check setting onto the socket service before
                // reporting starts.
                IMSocketService.isCheckDisConnectTime =
                    SharePreferenceUtils.getInstance().isCheckDisConnectTime
                // toLongOrNull turns missing or malformed numbers into null, which makes the start
                // helper keep its previously stored values.
                startLocationUpdatesServiceBackground(
                    this,
                    data["orderId"],
                    data["driverId"]?.toLongOrNull(),
                    data["interval"]?.toLongOrNull()
                )
            }
            "stopLocationReport" -> stopLocationUpdatesServiceBackground()
            "logout" -> {
                // 关闭上报位置服务
                // 关闭IM服务
                // 如果本地保存的 operatorNo 与接收的不匹配，则忽略
                val receivedOperatorNo = data["operatorNo"]
                // A null or differing operatorNo ends handling here, so this message is not passed
                // to ChatManager.
                if (SharePreferenceUtils.getInstance().operatorNoWN != receivedOperatorNo) {
                    Log.i(
                        "MyFirebaseMService",
                        "logout: operatorNo mismatch, expected " +
                                SharePreferenceUtils.getInstance().operatorNoWN +
                                ", received $receivedOperatorNo"
                    )
                    return
                }
                // Order: stop reporting, then stop the socket service, then log out of IM. Any
                // exception from the logout is caught and ignored.
                stopLocationUpdatesServiceBackground()
                LIMIIMClient.stopSocketServiceRunning(this)
                try {
                    UserManager.getInstance().loginOutLIMIIM()
                } catch (e: Exception) {
                }
            }
            "wake" -> { // 唤醒
                // GlobalScope is not tied to this service's lifetime, so the launch still runs
                // after the 1000 ms delay.
                GlobalScope.launch(Dispatchers.Default) {
                    // 延迟后启动应用的启动页，将应用带到前台
                    delay(1000)
                    val packageName = packageName
                    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                    launchIntent?.let {
                        // NEW_TASK is needed to start an activity from a service context;
                        // CLEAR_TOP brings an existing launch activity back instead of stacking
                        // another.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(it)
                    }

                }
            }
        }
        // Runs for every message type, passing MainActivity as the target activity.
        ChatManager.getInstance().handlePushIMNotification(
            ChatManager.PushNotification.FCM_FRONT, this, null, data, null, MainActivity::class.java
        )
    }
}
