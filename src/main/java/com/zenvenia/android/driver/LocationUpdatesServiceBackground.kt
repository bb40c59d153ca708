/*
 * Runs a foreground service that turns fused-location fixes into throttled location reports sent
 * through the IM client. Fixes reach mLocationCallback through WeakLocationCallback, which stores
 * currentLocation and pushes it into a PublishSubject. The subscription set up in distanceTracker
 * lets through at most one report per interval seconds and sends latitude, longitude, speed and
 * sensor direction with orderId and driverId. Those ids and the interval live in the companion
 * object: the top-level helpers set them before starting the service and clear them when stopping
 * it. onCreate must promote the service and obtain the clients before onStartCommand requests
 * updates, and onDestroy removes them again.
 */
package com.zenvenia.android.driver

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.zenvenia.im.tcp.IMSocketService
import com.zenvenia.im.tcp.LIMIIMClient

import im.manager.UserManager

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.lang.ref.WeakReference

class LocationUpdatesServiceBackground : Service() {
    /**
     * Process-wide state shared with the top-level start and stop helpers; isRunning is true from
     * onCreate until onDestroy.
     */
    companion object {
        var isRunning = false
        var orderId: String = ""
        var driverId: Long = 0
        /**
         * The interval is in seconds and is multiplied by 1000 in distanceTracker, so the default
         * 5 allows at most one report per 5 s.
         */
        var interval: Long = 5L
        var debug = BuildConfig.IM_IS_DEBUG
        var tag = "LocationUpdatesSe"
    }

    private lateinit var mNotificationManager: NotificationManager
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private val channelId = "Driver_Channel_01"
    /**
     * Both startForeground calls use this id, so a repeated call replaces the same notification
     * instead of adding one.
     */
    private val notificationId = 9090909
    private var mSettingsClient: SettingsClient? = null
    /**
     * Holds the millisecond time of the last sent report; it stays null until the first fix, which
     * is sent at once.
     */
    var storeTimestamp: Long? = null
    /**
     * A fix arrives about every 3000 ms. With interval 5, fixes at 0, 3, 6, 9 and 12 s give
     * reports at 0, 6 and 12 s, because 3 s and 9 s fall within 5 s of the last report.
     */
    private var mLocationRequest: LocationRequest = LocationRequest.create().apply {
        interval = 3000 // 3秒
        fastestInterval = 3000 // 3秒
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }
    private lateinit var builder: NotificationCompat.Builder
    private var mLocationUpdateDisposable: Disposable? = null
    /**
     * toSerialized makes onNext calls from different threads reach the subscriber one at a time.
     */
    val locationUpdateCallback: Subject<Location> = PublishSubject.create<Location>().toSerialized()
    /**
     * A result without lastLocation keeps the previous currentLocation, so the subject always
     * receives a non-null Location.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            currentLocation = locationResult.lastLocation ?: currentLocation
            if (debug == true) {
                Log.d(tag, "onLocationResult: $currentLocation  ${currentLocation.speed}")
            }
            locationUpdateCallback.onNext(currentLocation)
        }
    }

    /**
     * This wrapper is the object registered with the fused client, and the same instance must be
     * passed to removeLocationUpdates. The field keeps mLocationCallback strongly reachable for as
     * long as the service lives.
     */
    private val mWeakLocationCallback = WeakLocationCallback(mLocationCallback)

    /**
     * Placeholder with latitude and longitude 0; it is what gets reported if the first result
     * carries no lastLocation.
     */
    var currentLocation = Location("CurrentLocation")

    override fun onCreate() {
        isRunning = true
        if (debug == true) {
            Log.d(
                tag,
                "onCreate: orderId:" + orderId
                        + ", driverId:" + driverId
            )
        }
        // Android requires a service started with startForegroundService to call startForeground
        // soon, so this happens first in onCreate. From API 34 the call must also name the
        // location service type.
        mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // android14(api 34)对前台服务提出了新的要求，需要在startForeground()中声明服务类型。
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Promote the service to foreground service
            // Specifying the service type that match the manifest declaration.
            startForeground(
                notificationId, getNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            startForeground(
                notificationId, getNotification()
            )
        }
        // The sensor controller follows the service lifecycle: created here, resumed in
        // onStartCommand, stopped in onDestroy. distanceTracker reads its direction.
        SensorControllerBackground.onCreate(this)
        // Updates can only be requested after these clients exist; requestLocationUpdates uses a
        // safe call, so it does nothing while the client is null.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mSettingsClient = LocationServices.getSettingsClient(this)
    }

    /**
     * Runs on every start request. A repeated start promotes the service again, replaces the
     * report subscription and re-registers the same callback.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (debug == true) {
            Log.d(
                tag,
                "onStartCommand: orderId:" + orderId
                        + ", driverId:" + driverId
            )
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Promote the service to foreground service
            // Specifying the service type that match the manifest declaration.
            startForeground(
                notificationId, getNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            startForeground(
                notificationId, getNotification()
            )
        }
        SensorControllerBackground.onResume()
        // The settings check is asynchronous and requests updates again on success. The direct
        // call two lines below already requests them without waiting for it.
        checkLocationSetting(this)
        distanceTracker()
        requestLocationUpdates()

        // An IM authentication failure stops the whole service. onDestroy clears this listener.
        IMSocketService.authListener = object : LIMIIMClient.AuthListener {
            override fun onFail() {
                if (debug == true) {
                    Log.d(tag, "onFail: IM authentication failed")
                }
                stopSelf()
            }
        }

        // After the system kills the service it is not recreated; reporting resumes only on a new
        // start request.
        return START_NOT_STICKY
    }

    /**
     * Asks the settings client whether high-accuracy location is usable. On failure the exception
     * is only logged.
     */
    private fun checkLocationSetting(context: Context) {
        val locationRequest: LocationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(context)
        val task: Task<LocationSettingsResponse> =
            client.checkLocationSettings(builder.build())
        task.addOnSuccessListener {
            requestLocationUpdates()
        }.addOnFailureListener { exception ->
            if (debug == true) {
                Log.d(tag, "checkLocationSettings: $exception")
            }
            (exception as ApiException).statusCode
        }
    }

    /**
     * Fixes are delivered on the looper of the calling thread. onStartCommand and the Task success
     * listener both run on the main thread.
     */
    private fun requestLocationUpdates() {
        mFusedLocationClient?.requestLocationUpdates(
            mLocationRequest,
            mWeakLocationCallback,
            Looper.myLooper()
        )
    }

    /**
     * Binding is not supported, so the service can only be started and stopped.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Teardown order: stop fixes, then dispose the report subscription, then detach the auth
     * listener, then stop the sensor controller.
     */
    override fun onDestroy() {
        isRunning = false
        if (debug == true) {
            Log.d(
                tag,
                "onDestroy: orderId:" + orderId
                        + ", driverId:" + driverId
            )
        }
        stopLocationUpdates()

        mLocationUpdateDisposable?.dispose()

        IMSocketService.authListener = null

        SensorControllerBackground.onStop()
    }

    /**
     * Removes location updates.
     */
    fun stopLocationUpdates() {

        // This must be the same wrapper instance that was passed to requestLocationUpdates, or the
        // registration is not removed.
        mFusedLocationClient?.removeLocationUpdates(mWeakLocationCallback)
    }

    /**
     * Returns the [Notification] used as part of the foreground service.
     */
    private fun getNotification(): Notification {
        // Builds a new builder on every call and keeps it in the field.
        builder = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(this, R.color.orange_70))
            .setWhen(System.currentTimeMillis())
            .setContentText(getString(R.string.notification_monitoring_message))
        // From API 26 a notification must have an existing channel. Creating the channel again
        // with the same id does not add a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val name: CharSequence = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, name, importance)
            mNotificationManager.createNotificationChannel(mChannel)
        }
        return builder.build()
    }

    /**
     * Disposing first ensures repeated onStartCommand calls never leave two subscriptions sending
     * duplicate reports.
     */
    private fun distanceTracker() {
        mLocationUpdateDisposable?.dispose()
        mLocationUpdateDisposable =
            locationUpdateCallback.subscribeOn(Schedulers.io()).subscribe({
                // Report at most once per interval (seconds)
                if (storeTimestamp == null) {
                       // First fix: record its time and fall through, so it is reported
                       // immediately.
                       storeTimestamp = System.currentTimeMillis()
                  } else {
                      val oldTime = storeTimestamp ?: System.currentTimeMillis()
                      // Skips the fix if the last report is less than interval seconds old. With
                      // interval 5, a report at 6000 ms and a fix at 9000 ms give 6000 >= 4000, so
                      // the fix is skipped.
                      if (oldTime >= System.currentTimeMillis() - interval * 1000) return@subscribe
                      storeTimestamp = System.currentTimeMillis()
                  }
                  // Reads the currentLocation field rather than the emitted item; the callback
                  // emits that same object.
                  val latitude: Double = currentLocation.latitude
                  val longitude: Double = currentLocation.longitude
                  val speed = currentLocation.speed.toDouble()
                  // The sensor direction is truncated to a whole number.
                  val direction = SensorControllerBackground.getCurrentDirection().toInt()
                  if (debug == true) {
                      Log.d(tag, "reportLocation-Service lat:$latitude lon:$longitude " +
                                 "speed:$speed direction:$direction"
                                 + ", orderId:" + orderId + ", driverId:" + driverId
                                 + ", interval: " + interval)
                  }
                  // The timestamp is the time of sending, not the time of the fix.
                  LIMIIMClient.sendLocation(
                      latitude, longitude, speed, direction,
                      orderId, driverId, System.currentTimeMillis()
                  )
            }) {
            }
    }

    /**
     * Holds its target only through a WeakReference, so registration with the fused client does
     * not by itself keep the target alive.
     */
    class WeakLocationCallback(locationCallback: LocationCallback) :
        LocationCallback() {
        private val weakLocationCallback: WeakReference<LocationCallback> =
            WeakReference(locationCallback)

        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)
            // Forwards the result only while the target is still reachable; otherwise the result
            // is dropped.
            val weakCallbackObject = weakLocationCallback.get()
            weakCallbackObject?.onLocationResult(result)
        }
    }
}

/**
 * The permission check uses the parameter c, while the IM and location services are started from
 * the receiver.
 */
fun Context.startLocationUpdatesServiceBackground(
    c: Context,
    orderId: String?,
    driverId: Long?,
    interval: Long?
) {
    // Fine-location permission is only checked from API 34, where a location-type foreground
    // service requires it.
    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
       && !c.isPermissionsGrantedBd(Manifest.permission.ACCESS_FINE_LOCATION)
   ) {
       if (LocationUpdatesServiceBackground.debug == true) {
           Log.d(
               LocationUpdatesServiceBackground.tag,
               "startLocationUpdatesServiceBackground: Permission not granted"
           )
       }
       return
    }
    // A null argument, or a non-positive driverId or interval, keeps the value already stored in
    // the companion object.
    if (orderId != null) LocationUpdatesServiceBackground.orderId = orderId
    if (driverId != null && driverId > 0) LocationUpdatesServiceBackground.driverId =
        driverId
    if (interval != null && interval > 0) LocationUpdatesServiceBackground.interval = interval
    // Tests the stored driverId, so an id saved by an earlier start still passes when this call's
    // driverId is null.
    if (LocationUpdatesServiceBackground.driverId > 0) {
        // The IM service is started before the location service that sends reports through it.
        UserManager.getInstance().startIMService(this)
        startLocationService(this)
    } else {
        if (LocationUpdatesServiceBackground.debug == true) {
            Log.d(
                LocationUpdatesServiceBackground.tag, "startLocationUpdatesServiceBackground: " +
                        "driverId is invalid"
            )
        }
    }
}

/**
 * From API 26, starting with startForegroundService obliges the service to call startForeground,
 * which it does in onCreate.
 */
fun startLocationService(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(
            Intent(context, LocationUpdatesServiceBackground::class.java)
        )
    } else {
        context.startService(Intent(context, LocationUpdatesServiceBackground::class.java))
    }
}

fun Context.stopLocationUpdatesServiceBackground() {
    if (LocationUpdatesServiceBackground.debug == true) {
        Log.d(
            LocationUpdatesServiceBackground.tag,
            "stopLocationUpdatesServiceBackground: orderId:" + LocationUpdatesServiceBackground.orderId
                    + ", driverId:" + LocationUpdatesServiceBackground.driverId
        )
    }
    // With driverId reset to 0, a later start must supply a positive driverId again before the
    // service runs.
    LocationUpdatesServiceBackground.orderId = ""
    LocationUpdatesServiceBackground.driverId = 0
    stopService(Intent(this, LocationUpdatesServiceBackground::class.java))
}

/**
 * True only when the permission is currently granted to this context.
 */
fun Context.isPermissionsGrantedBd(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
