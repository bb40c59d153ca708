/*
 * Turns the device's fused location fixes into a stream that any subscriber can follow. It asks
 * for fine-location permission first, then checks the device location settings, and only then
 * starts high-accuracy updates. Each fix is stored in currentLocation and pushed to
 * locationUpdateCallback. initLocationController must run first: until then the client is null, so
 * requesting and removing updates do nothing. The activity must forward its permission and
 * activity results here, because those results are what restart the flow. isLocationDialogShow is
 * shared by all of these steps and stops a second settings check while the resolution dialog is
 * open.
 */
package com.zenvenia.android.driver

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference

object LocationController {
    /**
     * Serialized so that onNext calls from different threads reach subscribers one at a time; a
     * PublishSubject replays nothing, so subscribers only get fixes emitted after they subscribe.
     */
    val locationUpdateCallback: Subject<Location> = PublishSubject.create<Location>().toSerialized()
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mSettingsClient: SettingsClient? = null
    private const val requestLocationCheckSettings = 1
    private const val requestLocationPermissionsCode = 34
    /**
     * Replaced by every fix; until the first fix arrives it holds a Location with zero
     * coordinates.
     */
    var currentLocation = Location("CurrentLocation")
    /**
     * Used only for the real updates; the settings check builds its own request that sets only the
     * priority.
     */
    private var mLocationRequest: LocationRequest = LocationRequest.create().apply {
        interval = 3000 // 3 seconds
        fastestInterval = 3000 // 3 seconds
        priority = Priority.PRIORITY_HIGH_ACCURACY
    }
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result without a last location re-emits the previous fix rather than skipping the
            // emission.
            currentLocation = locationResult.lastLocation ?: currentLocation
            Log.d("LocationController", "onLocationResult: ${currentLocation}  ${currentLocation.speed}")
            locationUpdateCallback.onNext(currentLocation)
        }
    }
    /**
     * The provider is given this wrapper, while the object keeps mLocationCallback strongly, so
     * the weak link stays valid for as long as the process lives.
     */
    private val mWeakLocationCallback = WeakLocationCallback(mLocationCallback)
    var isLocationDialogShow = false

    /**
     * mSettingsClient is stored here, but checkLocationSetting gets its own client from the
     * activity.
     */
    fun initLocationController(context: Context) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        mSettingsClient = LocationServices.getSettingsClient(context)
    }

    /**
     * The runnable runs on the main thread after delay ms; a new Handler is created for each call.
     */
    private fun postDelay(runnable: Runnable, delay: Long = 100) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(runnable, delay)
    }

    private fun checkLocationSetting(activity: Activity) {
        // The flag is read before posting, so two calls within the 100 ms delay both post a check.
        if (isLocationDialogShow) return
        postDelay({
            val mLocationRequest = LocationRequest.create()
            mLocationRequest.priority = Priority.PRIORITY_HIGH_ACCURACY

            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)

            val client = LocationServices.getSettingsClient(activity)
            val locationSettingsResponseTask = client.checkLocationSettings(builder.build())
            locationSettingsResponseTask
                .addOnSuccessListener { onLocationSettingsSuccess(it) }
                .addOnFailureListener {
                    // Only RESOLUTION_REQUIRED is handled; any other status code leaves updates
                    // unstarted and the flag unchanged.
                    when ((it as ApiException).statusCode) {
                        // RESOLUTION_REQUIRED shows the settings dialog; the flag blocks further checks
                        // until its result resets it.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            isLocationDialogShow = true
                            (it as ResolvableApiException).startResolutionForResult(activity, requestLocationCheckSettings)
                        } catch (sie: Throwable) {
                            // Clearing the flag when the dialog cannot launch lets a later call
                            // try the check again.
                            isLocationDialogShow = false
                        }
                    }
                }
        })
    }

    private fun onLocationSettingsSuccess(response: LocationSettingsResponse) {
        isLocationDialogShow = false
        // Task listeners without an executor run on the main thread, so Looper.myLooper() in
        // requestLocationUpdates gives the main looper.
        requestLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        // Permission was already confirmed in startLocationUpdates before this point is reached;
        // callbacks arrive on the looper of the calling thread.
        mFusedLocationClient?.requestLocationUpdates(mLocationRequest, mWeakLocationCallback, Looper.myLooper())
    }

    /**
     * The answer comes back through onRequestPermissionsResult with code 34.
     */
    private fun requestPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            requestLocationPermissionsCode
        )
    }

    /**
     * The notification prompt is shown only once location permission is granted; after a grant,
     * onRequestPermissionsResult re-enters here.
     */
    fun startLocationUpdates(activity: Activity) {
        if (activity.isPermissionsGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkLocationSetting(activity)
            openNotification(activity)
        } else requestPermissions(activity)
    }

    fun stopLocationUpdates() {
        // The same wrapper instance that was registered must be passed so the provider can find
        // the request.
        mFusedLocationClient?.removeLocationUpdates(mWeakLocationCallback)
    }

    @SuppressLint("NewApi", "InlinedApi")
    fun openNotification(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is asked below
        // it. Request code 1002 is not handled by this object's result methods.
        if (Build.VERSION.SDK_INT >= 33) {
            // check POST_NOTIFICATIONS
            val areNotificationOn =
                (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
            if (!areNotificationOn) {
                val NOTIFICATION_SETTINGS_REQUEST_CODE = 1002
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_SETTINGS_REQUEST_CODE
                )
            }
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        // The activity must forward its results here; other request codes are ignored.
        if (requestCode == requestLocationCheckSettings) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    isLocationDialogShow = false
                    // Runs the full start again, which re-checks the settings and then requests
                    // updates.
                    startLocationUpdates(activity)
                }

                Activity.RESULT_CANCELED -> {
                    isLocationDialogShow = false
                }
            }
        }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode == requestLocationPermissionsCode) {
            // grantResults is empty when the request is interrupted; only index 0 is checked
            // because a single permission was asked for. A denial leaves updates off and nothing
            // retries.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isLocationDialogShow = false
                startLocationUpdates(activity)
            }
        }
    }

    /**
     * Forwards location results to a callback held only through a weak reference.
     */
    class WeakLocationCallback internal constructor(locationCallback: LocationCallback) : LocationCallback() {
        /**
         * Only a weak reference is kept, so the wrapped callback must be held strongly somewhere
         * else.
         */
        private val weakLocationCallback: WeakReference<LocationCallback> = WeakReference(locationCallback)

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // If the referent has been collected, results are dropped silently.
            weakLocationCallback.get()?.onLocationResult(locationResult)
        }
    }
}
