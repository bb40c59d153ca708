/*
 * Acts as an RxJava retryWhen handler that turns each failure of a request stream into one of
 * three outcomes: resubscribe after refreshing a token, end quietly, or pass the error on. apply
 * routes CustException codes: four G codes start the CoolCash session exchange, O2051 starts the
 * main token refresh, and every other code goes to catchException. Both refresh paths make
 * blocking OkHttp calls and write the new tokens into GlobalVarUtils. They record the refresh time
 * in Preference-backed fields, so a second failure inside the cooldown window skips the request
 * and only retries. catchCommonsException decides which codes end the stream silently after the
 * callback is told.
 */
package com.chaos.rpc

import android.util.Log

import com.chaos.net_utils.net.RetrofitManager
import com.chaos.net_utils.scheduler.CustException
import com.chaos.rpc.bean.RefreshTokenBean
import com.chaos.rpc.bean.ViPayTokenBean
import com.chaos.rpc.utils.GlobalVarUtils
import com.chaos.rpc.utils.Preference
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Objects
import java.util.regex.Pattern

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class ExceptionRetryCatch : Function<Observable<Throwable>, Observable<*>> {
    /**
     * Extra codes that catchCommonsException swallows; while null, only its fixed codes are
     * swallowed.
     */
    var mErrorInterceptorCodeList: List<String>? = null
    var mExceptionCallBack: ExceptionCallBack? = null
    /**
     * Time in milliseconds of the last successful main refresh, checked against a 5000 ms window;
     * updateTokenCommon and the O1001 branch of the CoolCash exchange also reset it.
     */
    var updateTime by Preference("updateTime", 0L)
    /**
     * Time of the last CoolCash exchange, checked against a 3000 ms window; it is written only
     * when the exchange returned a non-null bean.
     */
    var updateTimeCoolCash by Preference("updateTimeCoolCash", 0L)

    override fun apply(observable: Observable<Throwable>): Observable<*> {
        // When this serves as a retryWhen handler, each failure maps to one inner observable:
        // emitting an item resubscribes the source, completing ends it quietly, and an error
        // passes the failure on.
        // Subscribed at once: subscribing on another thread lost a failure that came before it.
        return observable.observeOn(Schedulers.io())
            .flatMap { e: Throwable? ->
                if (e !is CustException) {
                    // Failures that are not CustException reach the subscriber unchanged, so no
                    // retry happens.
                    return@flatMap Observable.error(e!!)
                }
                when (e.code) {
                    // 需要刷新CoolCash token后重试
                    "G1017",
                    "G1083",
                    "G1085",
                    "G1086" -> return@flatMap createSessionObservableCoolCash()
                    // 需要刷新token后重试
                    "O2051" -> return@flatMap createSessionObservable()
                }
                // Reached by any code not matched above, including codes that are neither
                // refreshed nor intercepted.
                return@flatMap catchException(e, mExceptionCallBack)
            }
    }

    fun setExceptionCallBack(callBack: ExceptionCallBack) {
        mExceptionCallBack = callBack
    }

    fun setExceptionInterceptorCodeList(codeList: List<String>) {
        mErrorInterceptorCodeList = codeList
    }

    /**
     * 刷新token
     *
     * @return Observable
     */
    private fun createSessionObservable(): Observable<String> {
        // Example: last refresh at t=10000 and a failure at t=13000 gives 3000 ≤ 5000, so no
        // request is sent; "updated" is still emitted and the source retries with the current
        // token. The single scheduler runs these blocks one at a time on one thread.
        return Observable.create { e: ObservableEmitter<String> ->
            try {
                if (!e.isDisposed) {
                    if (System.currentTimeMillis() - updateTime > 5000) {
                        val tokenBean = updateToken()
                        GlobalVarUtils.accessToken = tokenBean.accessToken
                        mTokenRefreshCallBack?.refreshDone()
                        // The timestamp is set only after a successful refresh, so a failed
                        // refresh does not block the next attempt.
                        updateTime = System.currentTimeMillis()
                    }
                    e.onNext("updated")
                    e.onComplete()
                }
            } catch (e1: Exception) {
                // A CustException whose code is intercepted completes the retry stream, ending the
                // source without an error; any other CustException is reported to the callback and
                // then emitted as an error.
                try {
                    if (!e.isDisposed && e1 !is CustException) {
                        e.onError(e1)
                    } else if (!e.isDisposed && e1 is CustException) {
                        if (catchCommonsException(e1, mExceptionCallBack)) {
                            e.onComplete()
                        } else {
                            mExceptionCallBack?.onException(e1)
                            e.onError(e1)
                        }
                    }
                } catch (er: Exception) {
                    // If a callback itself throws, that exception ends the stream instead.
                    e.onError(er)
                }
            }
        }.subscribeOn(Schedulers.single())
    }

    /**
     * coolCash刷新token
     *
     * @return Observable
     */
    private fun createSessionObservableCoolCash(): Observable<String> {
        return Observable.create { e: ObservableEmitter<String> ->
            try {
                if (!e.isDisposed) {
                    if (System.currentTimeMillis() - updateTimeCoolCash > 3000) {
                        val tokenBean = updateTokenCoolCash()
                        // A null bean leaves the tokens and the timestamp unchanged, but the retry
                        // still goes ahead.
                        if (tokenBean != null) {
                            GlobalVarUtils.accessTokenViPay = tokenBean.sessionKey
                            GlobalVarUtils.refreshTokenViPay = tokenBean.mobileToken
                            updateTimeCoolCash = System.currentTimeMillis()
                        }
                    }
                    e.onNext("updated")
                    e.onComplete()
                }
            } catch (e1: Exception) {
                try {
                    if (!e.isDisposed && e1 !is CustException) {
                        e.onError(e1)
                    } else if (!e.isDisposed && e1 is CustException) {
                        if (catchCommonsException(e1, mExceptionCallBack)) {
                            e.onComplete()
                        } else {
                            mExceptionCallBack?.onException(e1)
                            e.onError(e1)
                        }
                    }
                } catch (er: Exception) {
                    e.onError(er)
                }
            }
        }.subscribeOn(Schedulers.single())
    }

    //更新token
    @Throws(CustException::class, JSONException::class)
    fun updateTokenCommon() {
        // Same steps as the refresh in createSessionObservable, but with no cooldown check, and
        // failures are thrown to the caller.
        val tokenBean = updateToken()
        Log.d("updateTokenCommon", "updateTokenCommon: token refreshed")
        GlobalVarUtils.accessToken = tokenBean.accessToken
        mTokenRefreshCallBack?.refreshDone()
        updateTime = System.currentTimeMillis()
    }

    interface ExceptionCallBack {
        fun onException(e: CustException?)
    }

    interface TokenRefreshCallBack {
        /**
         * 通知刷新token
         */
        fun refresh()

        /**
         * 刷新token请求刷新完毕
         */
        fun refreshDone()
    }

    /**
     * 刷新token
     */
    @Throws(CustException::class, JSONException::class)
    private fun updateToken(): RefreshTokenBean {
        // refresh() runs before the request; only the callers call refreshDone(), and only on
        // success.
        mTokenRefreshCallBack?.refresh()
        val requestMap: MutableMap<String, Any?> = HashMap()
        requestMap["refreshToken"] = GlobalVarUtils.refreshToken
        requestMap["loginName"] = GlobalVarUtils.loginName
        requestMap["deviceInfo"] = setDevicecInfo()
        // riskToken is added only when the service holds a non-empty value.
        val watchMan = RpcService.getInstance().watchManToken
        if (watchMan != null && watchMan.isNotEmpty()) {
            requestMap["riskToken"] = watchMan
        }
        val requestBody: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(requestMap)
            )
        val request: Request =
            Request.Builder().url("${RpcService.getInstance().getmBaseServerUrl()}authcenter/token/refresh.do")
                .post(requestBody).build()
        // execute() blocks the calling thread until the response arrives.
        val response = RetrofitManager.getOkHttp().newCall(request).execute()
        val body = response.body()
        Objects.requireNonNull<Any>(body)
        val string = body!!.string()
        // rspCd "00000" means success, and the "data" object becomes a RefreshTokenBean; any other
        // code is thrown as a CustException carrying rspCd and rspInf. A body without rspCd throws
        // JSONException.
        val res = JSONObject(string.toString()).get("rspCd").toString()
        return if ("00000" == res) {
            Gson().fromJson(JSONObject(string).getString("data"), RefreshTokenBean::class.java)
        } else {
            throw CustException(
                res,
                JSONObject(string.toString()).get("rspInf").toString()
            )
        }
    }

    /**
     * coolCash刷新token
     */
    @Throws(CustException::class, JSONException::class)
    private fun updateTokenCoolCash(): ViPayTokenBean? {
        val requestMap: MutableMap<String, Any?> = HashMap()
        requestMap["bizType"] = 12
        // The exchange trades the main access token for the CoolCash session, so it depends on
        // that token being current.
        requestMap["token"] = GlobalVarUtils.accessToken
        if (GlobalVarUtils.loginName != "") {
            requestMap["loginName"] = GlobalVarUtils.loginName
        }
        try {
            // Plus signs are removed, so a loginName of "+100" is sent as "100"; any failure here
            // is ignored and the request still goes out.
            if (requestMap.containsKey("loginName")) {
                requestMap["loginName"] = requestMap["loginName"].toString().replace("+", "")
            }
            if (requestMap.containsKey("mobile")) {
                requestMap["mobile"] = requestMap["mobile"].toString().replace("+", "")
            }
        } catch (e: Exception) {
        }
        // The CoolCash base URL is sent in the body as well as used for the endpoint.
        requestMap["lkRequestBaseUrl"] = GlobalVarUtils.coolCashBaseUrl
        val requestBody =
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(requestMap)
            )
        val request =
            Request.Builder().url("${GlobalVarUtils.coolCashBaseUrl}login/exchangeToken.do").post(requestBody)
                .build()
        val response = RetrofitManager.getOkHttp().newCall(request).execute()
        val body = response.body()
        Objects.requireNonNull<Any>(body)
        val string = body!!.string()
        val res = JSONObject(string.toString()).get("rspCd").toString()
        if ("00000" != res) {
            //校验session失败 重新获取session 鉴权失败
            if ("O1001" == res) {
                val tokenBean = updateToken()
                GlobalVarUtils.accessToken = tokenBean.accessToken
                mTokenRefreshCallBack?.refreshDone()
                updateTime = System.currentTimeMillis()
                return updateTokenCoolCash()
            }
            throw CustException(
                res,
                JSONObject(string.toString()).get("rspInf").toString()
            )
        }
        // The "data" object becomes the ViPayTokenBean whose sessionKey and mobileToken the caller
        // stores.
        return Gson().fromJson(JSONObject(string).getString("data"), ViPayTokenBean::class.java)
    }

    /**
     * 感知设备信息
     *
     * @return 设备信息JSON
     */
    fun setDevicecInfo(): String {
        return Gson().toJson(RpcService.mDeviceInfo)
    }

    /**
     * 对中文进行URL编码后再整体编码
     */
    @Throws(UnsupportedEncodingException::class)
    fun covert(string: String): String {
        var string = string
        // The pattern matches one character in the CJK range 4e00-9fa5 and has no groups, so the
        // inner loop runs once with group(0). replace swaps every copy of that character.
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        val m = pattern.matcher(string)
        while (m.find()) {
            for (i in 0..m.groupCount()) {
                string = string.replace(
                    m.group(i),
                    URLEncoder.encode(
                        m.group(i),
                        "utf-8"
                    )
                ) // 对中文进行URL编码，把中文替换为%XX格式
            }
        }
        // The whole string is encoded a second time, so the "%" signs from the first pass turn
        // into "%25": "中" becomes "%E4%B8%AD" and then "%25E4%25B8%25AD".
        string = URLEncoder.encode(string, "utf-8")
        return string
    }

    companion object {
        /**
         * Static, so one listener is shared by every instance and by both refresh paths.
         */
        var mTokenRefreshCallBack: TokenRefreshCallBack? = null
    }

    /**
     * 通用错误埋点
     *
     * @param e 错误信息
     * @return 是否为前端拦截错误
     */
    private fun catchCommonsException(
        e: CustException,
        back: ExceptionCallBack?
    ): Boolean {
        // Codes in the caller-supplied list count as intercepted.
        var shouldThrow = mErrorInterceptorCodeList != null && mErrorInterceptorCodeList!!.contains(e.code)
        // O2052 and O2053 are always intercepted, whatever list is set.
        if ("O2052" == e.code || "O2053" == e.code) {
            back?.onException(e)
            return true
        }
        if (shouldThrow || "G1098" == e.code) {
            back?.onException(e)
            return true
        }
        // False tells the caller to report the error itself and emit it as an error.
        return false
    }

    /**
     * 业务错误码
     *
     * @param e 错误信息
     * @param back callback
     * @return Observable
     */
    private fun catchException(
        e: CustException,
        back: ExceptionCallBack?
    ): Observable<String> {
        // Runs on the Android main thread, so the callbacks fire there. On completion the source
        // ends without an error. On error the failure reaches the subscriber after
        // mExceptionCallBack is notified, which can differ from the back argument.
        return Observable.create { er: ObservableEmitter<String> ->
            try {
                if (!er.isDisposed) {
                    if (catchCommonsException(e, back)) {
                        Log.d("catchException", "onComplete:$e")
                        er.onComplete()
                    } else {
                        mExceptionCallBack?.onException(e)
                        er.onError(e)
                    }
                }
            } catch (re: Exception) {
                er.onError(re)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }
}
