/*
 * Watches OkHttp traffic to keep local login, user and merchant state in step with the server, and
 * registers or removes the device's push token on the server. `intercept` runs `checkPushLoginOut`
 * before forwarding each request. After an HTTP 200 with a body, it passes the URL and body to a
 * chain of handlers, and each handler acts only when the URL contains its own path. The push
 * fields are filled by `uploadPushToken`. They are sent when the user is logged in, or later from
 * `saveLoginStatue` once a login response arrives. Every server call is built with
 * `getAppid(mProject)` and `GlobalVarUtils.loginName`.
 */
package com.chaos.rpc

import android.util.Log
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.rpc.bean.LoginBean
import com.chaos.rpc.bean.UserInfoBean
import com.chaos.rpc.utils.GlobalVarUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import java.util.HashMap
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

//function：登录拦截器,如果登陆(退出登陆)成功,缓存登录状态(退出登陆移除登陆状态)
class LoginInterceptor3 : Interceptor {

    private val TAG = "LoginInterceptor"
    /**
     * Controls every `Log.d` call in this class, including the ones that write response bodies and
     * user data.
     */
    private val DEBUG = true

    /**
     * Set once in the constructor. It picks the appId text and whether `uploadPushToken` sends to
     * the merchant endpoint or to the general one.
     */
    private var mProject: RpcService.Project
    private var mPushToken: String
    private var mPushStoreNo: String
    private var mPushChannel: String
    /**
     * Starts as "0" and is replaced only by a non-empty `pushNotification` argument, so an empty
     * argument keeps the last value.
     */
    private var mPushNotification = "0"

    fun uploadPushToken(
        channel: String,
        pushToken: String,
        s: String? = "",
        pushNotification: String
    ) {
        // Runs only when both the new and the stored token are non-empty. If they differ while
        // logged in, the old token is deregistered before it is overwritten. For example, with
        // stored "a" and new "b", `clearPushToken("a")` runs first.
        if (pushToken.isNotEmpty() && mPushToken?.isNotEmpty() == true) {
            // 如果token 与之前的不一样 需要清次 token
            if (pushToken != mPushToken && LoginLoader.getInstance().isLogin()) {
                clearPushToken(mPushToken)
            }
        }

        this.mPushChannel = channel
        this.mPushToken = pushToken

        // An empty or null store number leaves the earlier value in place, so it carries over to
        // later calls.
        if (!s.isNullOrEmpty()) {
            this.mPushStoreNo = s
        }

        if (pushNotification.isNotEmpty()) {
            this.mPushNotification = pushNotification
        }
        // While logged out the values are only stored. `saveLoginStatue` sends them after a
        // matching login response.
        if (LoginLoader.getInstance().isLogin()) {
            // 如果是外卖商家
            if (mProject == RpcService.Project.TO_MERCHANT || mProject == RpcService.Project.TO_MERCHANT_POS) {
                // 商家更新 token
                updatePushToken(this.mPushStoreNo)
            } else {
                // C端登录 更新 token
                saveOrUpdatePushToken()
            }
        }
    }

    /**
     * Keeps the current notification flag by passing `mPushNotification` back into the full
     * overload.
     */
    fun uploadPushToken(channel: String, pushToken: String, s: String? = "") {
        uploadPushToken(channel, pushToken, s, mPushNotification)
    }

    /**
     * The token, store number and channel start empty, so no push request is sent until
     * `uploadPushToken` supplies a token.
     */
    constructor(project: RpcService.Project) {
        mProject = project
        mPushToken = ""
        mPushStoreNo = ""
        mPushChannel = ""
    }

    /**
     * Registers the token on the merchant endpoint. `storeNo` is added only when it is non-empty.
     * The result of the Observable is ignored, and its errors are only printed.
     */
    private fun updatePushToken(s: String? = "") {

        // Catches synchronous failures while the request is built. Failures during the network
        // call arrive in the subscribe error callback instead.
        try {
            if (mPushToken?.isNotEmpty() == true) {

                val params = HashMap<String, Any>()
                if (!s.isNullOrEmpty()) {
                    params["storeNo"] = s
                }
                params["appId"] = getAppid(mProject)
                params["channel"] = mPushChannel
                params["token"] = mPushToken
                params["notification"] = mPushNotification
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/updateDevice.do",
                    params
                )
                request.subscribe(
                    { response ->

                    },
                    { exception ->
                        exception.printStackTrace()
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same parameters as `updatePushToken` except `storeNo`, sent to the `saveOrUpdateDevice`
     * endpoint.
     */
    private fun saveOrUpdatePushToken() {

        try {
            if (mPushToken?.isNotEmpty() == true) {

                val params = HashMap<String, Any>()
                params["appId"] = getAppid(mProject)
                params["channel"] = mPushChannel
                params["token"] = mPushToken
                params["notification"] = mPushNotification
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/saveOrUpdateDevice.do",
                    params
                )
                request.subscribe(
                    { response ->

                    },
                    { exception ->
                        exception.printStackTrace()
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 退出登录 移除推送
    private fun clearPushToken(s: String?) {

        try {
            if (s.isNullOrEmpty()) {
                return
            }

            // Sends the request only while logged in, since it needs the current `loginName`.
            if (LoginLoader.getInstance().isLogin()) {

                val params = HashMap<String, Any>()
                params["appId"] = getAppid(mProject)
                params["token"] = s
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/logout.do",
                    params
                )
                request.subscribe(
                    { response ->

                    },
                    { exception -> exception.printStackTrace() })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * `checkPushLoginOut` runs before `proceed`, so the push logout finishes while the login name
     * is still set and before the app's own logout is sent. The original response is always
     * returned. Only `JSONException` from the handlers is caught here, so any other exception
     * reaches the caller.
     */
    override fun intercept(chain: Interceptor.Chain): Response { //拦截,返回response
        val request = chain.request()
        val url = request.url().toString()
        checkPushLoginOut(url)
        val response = chain.proceed(request)
        if (response.code() == 200) {
            // Reads the URL from the response's request, which includes any change made further
            // down the chain.
            val url = response.request().url().toString()
            val result = response.body()
            if (DEBUG) {
                Log.d(
                    TAG, "intercept"
                            + "--url:" + url
                            + ",result:" + result
                )
            }
            if (result != null) {
                try {
                    // The order matters: `saveLoginStatue` saves the login bean before it calls
                    // `uploadPushToken`, which checks `isLogin`. Each handler reads a clone of the
                    // buffered body, so later handlers and the caller can still read it.
                    saveLoginStatue(url, result)
                    loginOut(url, result)
                    saveUserInfo(url, result)
                    updateUserInfo(url, request, result)
                    // Checks the project through `RpcService.getmProject()`, not through the
                    // `mProject` field.
                    if (RpcService.getmProject().equals(RpcService.Project.TO_MERCHANT) || RpcService.getmProject().equals(RpcService.Project.TO_MERCHANT_POS)) {
                        updateMerchantInfo(url, result)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return response
    }

    //登陆状态退出
    private fun checkPushLoginOut(url: String) {

        // A substring match, so any URL that contains this path triggers the call.
        if (url.contains("operator/login/logout.do")) {
            try {
                val params = HashMap<String, Any>()
                params["appId"] = getAppid(mProject)
                params["loginName"] = GlobalVarUtils.loginName
                // The token is added only when one is stored. Otherwise the server gets only
                // `appId` and `loginName`.
                if (mPushToken?.isNotEmpty() == true) {
                    params["token"] = mPushToken
                }
                val jsonParams = Gson().toJson(params).toString()
                val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)

                val logoutRequest = Request.Builder()
                    .url(RpcService.getInstance().getmBaseServerUrl() + "notification/logout.do")
                    .post(body)
                    .build()

                val logoutCall = RetrofitManager.getOkHttp().newCall(logoutRequest)
                // `execute` blocks the current interceptor thread until the push logout returns.
                // The reply is only logged, and the empty catch below ignores any failure, so the
                // original request still goes ahead.
                val responseStr = logoutCall.execute().body()!!.string()

                Log.d("push", "logout:$responseStr")
            } catch (e: Exception) {

            }
        }

    }

    //保存登陆信息
    private fun saveLoginStatue(requestUrl: String, body: ResponseBody) {

        try {
            // Each entry is matched as a substring of the request URL. The loop does not stop at
            // the first match.
            val urlArray = arrayOf(
                "operator/login/password.do", //密码登录
                "operator/login/authLogin.do", //第三方授权登陆
                "operator/register/bind.do", //第三方账号绑定
                "operator/register/active/bind.do", //第三方账号激活绑定
                "operator/register/password/auth/bind.do", //第三方账号绑定登陆
                "operator/register/register.do", //注册
                "operator/login/smsLogin.do" //验证码登录
            )
            for (url in urlArray) {
                if (requestUrl.contains(url)) {
                    val bodyString = jsonToString(body)
                    // A body without "rspCd" throws here. Handlers rethrow every Throwable, and
                    // intercept catches a parse failure and returns the response untouched.
                    val code = JSONObject(bodyString).getString("rspCd")
                    if (DEBUG) {
                        Log.d(
                            TAG, "saveLoginStatue"
                                    + "---code:" + code
                        )
                    }
                    // State is saved only when `rspCd` is exactly "00000". Any other code leaves
                    // the stored login untouched.
                    if ("00000" == code) {
                        val loginBean: LoginBean? =
                            Gson().fromJson<LoginBean>(
                                JSONObject(
                                    bodyString
                                )
                                    .getString("data"),
                                LoginBean::class.java
                            )
                        LoginLoader.getInstance().saveLoginBean(loginBean!!)
                        // Sends a token that was collected while logged out, now that `isLogin` is
                        // true. The token is unchanged, so `uploadPushToken` does not clear it.
                        if (mPushToken?.isNotEmpty() == true && mPushChannel?.isNotEmpty() == true) {
                            uploadPushToken(mPushChannel, mPushToken, mPushStoreNo)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            throw t
        }

    }

    //退出登陆
    private fun loginOut(requestUrl: String, body: ResponseBody) {

        try {
            // A logout and a password update both clear the stored login when `rspCd` is "00000".
            if (requestUrl.contains("operator/login/logout.do") || requestUrl.contains("operator/password/update.do")
            ) {
                val bodyString = jsonToString(body)
                val code = JSONObject(bodyString).getString("rspCd")
                if (DEBUG) {
                    Log.d(
                        TAG, "loginOut"
                                + "---code:" + code + ",bodyString:" + bodyString
                    )
                }
                if ("00000" == code) {
                    LoginLoader.getInstance().clearLoginBean()
                }
            }
        } catch (t: Throwable) {
            throw t
        }

    }

    //保存用户信息
    private fun saveUserInfo(requestUrl: String, body: ResponseBody) {

        try {
            if (requestUrl.contains("operator/info/get.do")) {
                val bodyString = jsonToString(body)
                val code = JSONObject(bodyString).getString("rspCd")
                if ("00000" == code) {
                    val userInfoJson = JSONObject(bodyString).getString("data")
                    if (DEBUG) {
                        Log.d(
                            TAG, "saveUserInfo"
                                    + "----code:" + code + ",userInfoJson:" + userInfoJson
                        )
                    }

                    // Stores the raw `data` JSON string as it arrives from the server.
                    GlobalVarUtils.userBean = userInfoJson


                    if (DEBUG) {
                        Log.d(
                            TAG, "saveUserInfo"
                                    + "----code:" + code + ",userInfo:" + GlobalVarUtils.userInfo
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            throw t
        }

    }


    //更新用户信息
    @Suppress("UNCHECKED_CAST")
    private fun updateUserInfo(requestUrl: String, request: Request, body: ResponseBody) {

        try {
            if (requestUrl.contains("operator/info/modify.do")) {
                val bodyString = jsonToString(body)
                val code = JSONObject(bodyString).getString("rspCd")
                if ("00000" == code) {
                    // Takes the cached user info, changes it from the fields that were sent in the
                    // request body, then writes it back as JSON below.
                    val userInfo: UserInfoBean = GlobalVarUtils.userInfo
                    if (DEBUG) {
                        Log.d(
                            TAG, "updateUserInfo"
                                    + "----before:" + userInfo
                        )
                    }
                    //request
                    val buffer = Buffer()
                    // Reads the outgoing request body, because the response is not used to get the
                    // new values.
                    val requestBody = request.body()
                    requestBody!!.writeTo(buffer)

                    //json字符串
                    val jsonStr = buffer.readUtf8()
                    // Gson maps JSON numbers to Double here, so a whole-number gender is turned
                    // back into its integer form below.
                    val map: Map<String, Any>? =
                        Gson().fromJson(jsonStr, object : TypeToken<Map<String, Any>>() {}.type)
                    // Only the keys present in the request are copied, so fields that were not
                    // sent keep their cached values.
                    if (map != null) {
                        if (map.containsKey("birthday")) {
                            userInfo.birthday = map["birthday"].toString()
                        }
                        if (map.containsKey("gender")) {
                            // Example: a gender of 1 is read as 1.0 and stored as "1". A gender of
                            // 1.5 stays "1.5", and a string such as "M" is kept as it is.
                            userInfo.gender = map["gender"].let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
                        }
                        if (map.containsKey("nickname")) {
                            userInfo.nickName = map["nickname"].toString()
                        }
                        if (map.containsKey("headURL")) {
                            userInfo.headURL = map["headURL"].toString()
                        }
                        if (map.containsKey("mobile")) {
                            userInfo.mobile = map["mobile"].toString()
                        }
                        if (map.containsKey("email")) {
                            userInfo.email = map["email"].toString()
                        }
                    }


                    // Writes the merged object back to the same global that `saveUserInfo` fills.
                    val json = Gson().toJson(userInfo)
                    GlobalVarUtils.userBean = json
                    if (DEBUG) {
                        Log.d(
                            TAG, "updateUserInfo"
                                    + "----after:" + GlobalVarUtils.userInfo
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            throw t
        }

    }

    //更新商户信息
    private fun updateMerchantInfo(requestUrl: String, body: ResponseBody) {

        try {
            if (requestUrl.contains("superapp/mer/query/merchant/detailByOperatorNo.do")) {
                val bodyString = jsonToString(body)
                val code = JSONObject(bodyString).getString("rspCd")
                if ("00000" == code) {
                    val body = jsonToString(body)
                    val code = JSONObject(body).getString("rspCd")
                    if (DEBUG) {
                        Log.d(
                            TAG, "updateMerchantInfo"
                                    + "---code:" + code + ",bodyString:" + body
                        )
                    }
                    if ("00000" == code) {
                        // Throws `JSONException` if `data` or `merchantNo` is missing. `intercept`
                        // catches that, and the merchant number then stays as it was.
                        val merchantNo = JSONObject(body).getJSONObject("data").getString("merchantNo")
                        GlobalVarUtils.merchantNo = merchantNo
                        if (DEBUG) {
                            Log.d(TAG, "updateMerchantInfo:" + GlobalVarUtils.merchantNo)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            throw t
        }

    }

    //返回Json字符串
    private fun jsonToString(body: ResponseBody): String {

        // `request(Int.MAX_VALUE)` buffers the whole body. Reading from a clone leaves the source
        // buffer unread, so every handler and the app can read the same bytes again.
        val source = body.source()
        source.request(Int.MAX_VALUE.toLong())
        val buffer = source.buffer()
        val contentType = body.contentType()
        // Uses the charset from the Content-Type header if it has one. For example, a header of
        // `application/json` with no charset falls back to UTF-8.
        val charset =
            contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
        return buffer.clone()
            .readString(charset)
    }

    /**
     * Maps each project to the appId text sent with every push and logout request. Projects not
     * listed here get an empty string.
     */
    private fun getAppid(project: RpcService.Project): String {
        return when (project) {
            RpcService.Project.QUANERA, RpcService.Project.TO_USER -> "LimiApp"
            RpcService.Project.TO_MERCHANT, RpcService.Project.TO_MERCHANT_POS -> "LimiMerchant"
            RpcService.Project.TO_DELIVERYMAN -> "LimiDelivery"
            RpcService.Project.SHOP_MERCHANT -> "TinhNowMerchant"
            RpcService.Project.GO_NOW_DRIVER -> TODO()
            else -> {
                ""
            }
        }
    }

}
