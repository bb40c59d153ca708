/*
 * A short-lived activity that receives the payment SDK's result intent, passes it to the SDK,
 * sends the response errCode as a string to the Flutter MethodChannel result kept on MainActivity,
 * and then closes.
 */
package com.zenvenia.android.driver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.lk.pay.IWOWAPI
import com.lk.pay.IWOWAPIEventHandler
import com.lk.pay.WOWAPIFactory
import com.lk.pay.WOWPayReqBean
import com.lk.pay.WOWPayRespBean

import io.flutter.plugin.common.MethodChannel

class WNPayActivity : Activity(), IWOWAPIEventHandler {

    private var mApi: IWOWAPI? = null

    private val mAppId: String? = "YOUR_APP_ID"
    private val mSecretKey: String? = "YOUR_SECRET_KEY"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // handleIntent dispatches to onResp or onReq on this activity.
        mApi = WOWAPIFactory.createWXAPI(this, mAppId, mSecretKey, false)

        try {
            val intent = intent
            mApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The activity finishes right after handling the launch intent, whether or not a response
        // arrived.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later getIntent calls return this newer one.
        setIntent(intent)
        mApi?.handleIntent(intent, this)
    }

    override fun onResp(bean: WOWPayRespBean?) {
        Log.d("onResp", bean.toString())
        val flutterResult: MethodChannel.Result? = MainActivity.flutterResult
        // If bean is null, Kotlin's toString on null sends the string "null".
        flutterResult?.success(bean?.errCode.toString())
        finish()
    }

    /**
     * Requests from the SDK are ignored.
     */
    override fun onReq(bean: WOWPayReqBean?) {

    }
}
