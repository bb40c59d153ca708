/*
 * Contract for passing runtime permission request results to a listener.
 */
package com.zenvenia.android.driver

interface PermissionCallback {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
