/*
 * Declares a callback for receiving an activity's request code, result code and optional result
 * intent.
 */
package com.zenvenia.android.driver

import android.content.Intent

interface ActivityLifeCycle {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
