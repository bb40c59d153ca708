/*
 * Lazily created singleton around Firebase Remote Config. init gets the Remote Config instance and
 * requests a 60-second minimum fetch interval. Until init has run, setDefaultsAsync and
 * refreshRemoteData do nothing, while getValue runs init itself when needed.
 */
package com.zenvenia.android.driver

import android.app.Activity
import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

class FirebaseHelper private constructor() {

    private val TAG = FirebaseHelper::class.java.simpleName
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    private val MINIMUM_FETCH_INTERVAL_IN_SECONDS = 60
    private var DEBUG = false

    companion object {

        @Volatile
        private var mFirebaseHelper: FirebaseHelper? = null
        fun getInstance(): FirebaseHelper {
            // Double-checked locking: the @Volatile field lets later calls skip the lock, and the
            // second null check inside the lock prevents two threads from each creating an
            // instance.
            return mFirebaseHelper ?: synchronized(this) {
                mFirebaseHelper ?: FirebaseHelper().also { mFirebaseHelper = it }
            }
        }

    }

    fun init() {
        initRemoteConfig()
    }

    private fun initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(MINIMUM_FETCH_INTERVAL_IN_SECONDS.toLong()).build()
        // Applied asynchronously, so a fetch started right afterwards may not yet use the
        // 60-second interval.
        mFirebaseRemoteConfig?.setConfigSettingsAsync(configSettings)
    }

    fun setDefaultsAsync(resourceId: Int) {
        mFirebaseRemoteConfig?.let {
            // 0 is never a valid Android resource id, so it means there are no XML defaults to
            // load.
            if (resourceId != 0){
                mFirebaseRemoteConfig?.setDefaultsAsync(resourceId)
            }
        }
    }

    fun refreshRemoteData(activity: Activity, resourceId: Int) {
        mFirebaseRemoteConfig?.let {
            setDefaultsAsync(resourceId)
            // The returned task is not observed; fetched values reach getValue only after
            // activation completes.
            mFirebaseRemoteConfig?.fetchAndActivate()
        }
    }

    fun getValue(key: String): FirebaseRemoteConfigValue? {
        if (mFirebaseRemoteConfig == null) {
            init()
        }
        val remoteConfigValue = mFirebaseRemoteConfig?.getValue(key)
        if (DEBUG) {
            Log.d(TAG, "FirebaseRemoteConfigValue: $remoteConfigValue")
        }

        return remoteConfigValue
    }
}
