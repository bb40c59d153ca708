/*
 * Shows one download progress notification and throttles its updates through a Handler on the main
 * looper. The constructor builds the notification with a 0% bar and, on Android 8.0 and later,
 * creates a minimum-importance channel. create posts the notification, updatePro schedules at most
 * one pending refresh 500 ms ahead, and cancel drops any pending refresh and removes the
 * notification. mUpdate is the flag shared between updatePro and the handler, so progress values
 * passed while a refresh is pending are ignored.
 */
package com.chaos.rpc.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import java.lang.ref.WeakReference;

public class NotificationDownloadHelper {

    private final String mApplicationId;
    private final NotificationCompat.Builder mNotificationBuilder;
    private final NotificationManager mNotificationManager;

    /**
     * Used as the notify ID together with the package-name tag and as the PendingIntent request
     * code, so create, every refresh and cancel all address the same notification.
     */
    private final int NOTIFICATION_ID = 3423242;

    public NotificationDownloadHelper(Context context, Intent notificationIntent, int icon, int title) {
        mApplicationId = context.getPackageName();

        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_ID,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // Gives the handler only a weak link back to this helper.
        mHandler = new ActionHandler();
        mHandler.setRef(this);

        mNotificationBuilder = new NotificationCompat.Builder(context, "AppUpdate_NotificationChannel")
                .setSmallIcon(icon)
                .setContentTitle(context.getResources().getString(title))
                .setContentText("0%")
                .setAutoCancel(true)
                .setProgress(100, 0, false)
                .setContentIntent(notificationPendingIntent);
        // 8.0以下关闭声音、震动和呼吸灯
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 there are no channels, so sound, vibration and lights are turned off on
            // the builder itself.
            mNotificationBuilder.setVibrate(null).setSound(null).setLights(0, 0,0).setDefaults(0);
        }

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "AppUpdate_NotificationChannel",
                    "AppUpdate_NotificationChannel",
                    NotificationManager.IMPORTANCE_MIN //对这个通道的通知不做出声音和震动
            );

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void create() {
        mNotificationManager.notify(mApplicationId, NOTIFICATION_ID, mNotificationBuilder.build());
    }

    public boolean mUpdate = false;

    /**
     * Only the first call after each refresh is kept: it sets mUpdate and posts its value for 500
     * ms later, and calls made until then are dropped. For example, calls with 10, 20 and 30
     * within that window display 10.
     */
    public void updatePro(int progress) {
        if (!mUpdate) {
            mUpdate = true;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = progress;
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Runs on the main thread from the handler. Clearing mUpdate afterwards lets the next
     * updatePro schedule a new refresh.
     */
    private void updateProReal(int progress) {
        mNotificationBuilder.setContentText(progress + "%");
        mNotificationBuilder.setProgress(100, progress, false);
        mNotificationManager.notify(mApplicationId, NOTIFICATION_ID, mNotificationBuilder.build());
        mUpdate = false;
    }

    /**
     * Removing queued messages first stops a pending refresh from reposting the notification after
     * it is cancelled. Clearing the flag lets a later updatePro schedule again.
     */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mUpdate = false;
        mNotificationManager.cancel(mApplicationId, NOTIFICATION_ID);
    }

    private final ActionHandler mHandler;

    // 静态内部类 + 弱引用  避免内存泄漏
    public static class ActionHandler extends Handler {

        private WeakReference<NotificationDownloadHelper> ref;

        public ActionHandler() {
            super(Looper.getMainLooper());
        }

        public void setRef(NotificationDownloadHelper ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the helper has already been garbage-collected, the message is ignored.
            NotificationDownloadHelper instance = ref.get();
            if (instance == null) {
                return;
            }
            instance.updateProReal(msg.arg1);
        }
    }
}
