/*
 * Returns the app's version name, or an empty string when it is missing or the lookup throws.
 */
package com.chaos.rpc.utils

import android.content.Context

object AppUtil {
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
