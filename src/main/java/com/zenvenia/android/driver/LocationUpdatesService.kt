/*
 * Runs as a foreground service with an ongoing notification and sends location fixes to the TCP
 * service held by MainActivity. onCreate builds the notification, enters the foreground, gives
 * LocationController this context and subscribes to its location stream. The stream and the
 * foreground state are shared through LocationController and the companion flag. Because of this,
 * stopService must clear isStartForeground so that a later start command enters the foreground
 * again. An intent with the StopService action ends the service. builder is assigned in
 * getNotification, which onCreate calls, so the action methods depend on onCreate having run.
 */
package com.zenvenia.android.driver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LocationUpdatesService : Service() {
    private val channelId = "Driver_Channel_01"
    private val notificationId = 9090909
    private val extraStartedFromNotification = "packageName.started_from_notification"
    private val mBinder = LocalBinder()
    private lateinit var builder : NotificationCompat.Builder
    private var mLocationUpdateDisposable: Disposable? = null
    private lateinit var mNotificationManager: NotificationManager

    var storeTimestamp: Long? = null

    companion object {
        /**
         * Lives in the companion, so the flag is shared by every instance in the process.
         */
        var isStartForeground = false
        var debug = BuildConfig.IM_IS_DEBUG
    }

    override fun onCreate() {
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 34) {
            // On API 34 and above an explicit foreground service type is passed.
            this.startForeground(notificationId, this.getNotification(), 8)
        } else {
            this.startForeground(notificationId, this.getNotification())
        }
        isStartForeground = true
        LocationController.initLocationController(this)
        distanceTracker()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int ): Int {

        // Re-enters the foreground after stopService has cleared the flag.
        if(!isStartForeground) {
            if (Build.VERSION.SDK_INT >= 34) {
                this.startForeground(notificationId, this.getNotification(), 8)
            }else{
                this.startForeground(notificationId, this.getNotification())
            }
            isStartForeground = true
        }

        removeNotificationAction()

        if (intent != null && intent.action != null && intent.action.equals("StopService")) { stopService() }

        return START_NOT_STICKY
        // START_STICKY: if kill service Android system will re-create the service (foreground service)
        // START_NOT_STICKY: if kill service Android system will not re-create the service (foreground service)
    }


    inner class LocalBinder : Binder() {
        val service: LocationUpdatesService get() = this@LocationUpdatesService
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true means onRebind is called when clients bind again.
        return true
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }


    fun removeNotificationAction(){
        // Posting with the same notificationId replaces the shown notification with one that has
        // no actions.
        builder.mActions.clear()
        mNotificationManager.notify(notificationId, builder.build())
    }

    fun addNotificationAction() : Boolean {

        // Returns true in both branches; this guard stops a second copy of the action from being
        // added.
        if(builder.mActions.size>0){
            return true
        }

        val intent = Intent(this, LocationUpdatesService::class.java).putExtra(extraStartedFromNotification, true)
        val notificationIntent = Intent(this, MainActivity::class.java)
        builder.addAction(com.zenvenia.android.driver.R.drawable.ic_notification, getString(R.string.app_name),
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
        )

        mNotificationManager.notify(notificationId, builder.build())

        return true

    }


    /*
       Disposes the location update subscription.
    */
    override fun onDestroy() {
        // Location updates are removed in stopService, not here.
        mLocationUpdateDisposable?.dispose()
    }


    fun stopService(){
        try {
            // The notification is removed first; then the service stops and the updates are
            // removed. Any exception is only printed.
            stopForeground(true)
            stopSelf()
            LocationController.stopLocationUpdates()
            isStartForeground = false
        }catch(ex:Exception){ex.printStackTrace()}
    }


    private fun getNotification(): Notification { //  Returns the Notification for this service's foreground notificationId.
        // Reassigned on every call, so later action edits apply to the most recently built
        // notification.
        builder = NotificationCompat.Builder(this, channelId).setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT) //not work in Android Oreo
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(this, R.color.orange_70))
            .setWhen(System.currentTimeMillis())
            .setContentText(getString(R.string.notification_monitoring_message))

        // Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On O and above the channel must exist before posting; creating it again with the
            // same id keeps the existing channel.
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(channel)
        }

        return builder.build()


    }

    private fun distanceTracker() {
        // Disposing the previous subscription first keeps at most one active.
        mLocationUpdateDisposable?.dispose()

        // subscribeOn only moves the subscribe call, so emissions still arrive on the thread that
        // calls onNext, which is the main looper here.
        mLocationUpdateDisposable = LocationController.locationUpdateCallback
            .subscribeOn(Schedulers.io())
            .subscribe( { locationResult ->

                    // send location
                    if(storeTimestamp != null){
                        // The shared currentLocation is read instead of the emitted value; it
                        // equals that value unless a newer fix has already replaced it.
                        val lat = LocationController.currentLocation.latitude
                        val lon = LocationController.currentLocation.longitude
                        val speed = LocationController.currentLocation.speed.toDouble()
                        val direction = SensorController.getCurrentDirection().toInt()

                        if(debug) Log.d("Main","reportLocation-Service lat:$lat lon:$lon speed:$speed direction:$direction")
                        try {
                            MainActivity.tcpService?.sendLocation(lat, lon, speed, direction)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        // After this return, storeTimestamp stays set, so every later emission
                        // sends a location.
                        return@subscribe

                    }else if(storeTimestamp == null){
                        // The first emission after subscribing only records the time and sends
                        // nothing.
                        storeTimestamp = System.currentTimeMillis()
                    }
                    if(storeTimestamp != null && storeTimestamp!! < System.currentTimeMillis() - 5_000){ // check 5 seconds
                        storeTimestamp = null
                    }

        }, {})
    }


}
