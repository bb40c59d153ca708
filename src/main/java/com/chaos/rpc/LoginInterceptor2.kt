/*
 * Watches each HTTP exchange in an OkHttp chain and, for status-200 responses, keeps client state
 * in step with the server: the saved login, the cached user profile and the merchant number. It
 * also registers the device's push token with a notification service and unregisters the old token
 * when it changes or when the logout URL is requested. Push channel, token and store number stay
 * in fields between calls, so uploadPushToken can run before login, and saveLoginStatue sends them
 * again once a login succeeds. Response bodies are read from a cloned buffer, so the caller still
 * receives the full body.
 */
package com.chaos.rpc

import android.util.Log

import com.chaos.net_utils.net.RetrofitManager
import com.chaos.rpc.RpcService.Project
import com.chaos.rpc.bean.LoginBean
import com.chaos.rpc.utils.GlobalVarUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

/**
 * 全局 拦截器
 */
class LoginInterceptor2(project: Project) : Interceptor {

    private val TAG = "LoginInterceptor"

    /**
     * Gates every Log.d call here; while true, each status-200 response logs its URL.
     */
    private val DEBUG = true

    /**
     * These hold the last values given to uploadPushToken. Nothing here resets them on logout, so
     * a later login can register the same token again.
     */
    private var mPushToken = ""
    private var mPushStoreNo = ""
    private var mPushChannel = ""
    /**
     * Fixed at construction; it picks the appId and which device endpoint uploadPushToken uses.
     */
    private var mProject = project
    /**
     * If a different non-empty token was stored while logged in, the old one is unregistered
     * first. For example, stored "a" and new "b" sends logout.do for "a", then the register call
     * for "b". An empty pushToken still overwrites the stored one, and that turns the later send
     * into a no-op.
     */
    fun uploadPushToken(channel: String, pushToken: String, mPushStoreNo: String? = "") {
        if (pushToken.isEmpty() == false && mPushToken?.isEmpty() == false && pushToken != mPushToken && LoginLoader.getInstance().isLogin()) {
            clearPushToken(mPushToken)
        }
        mPushChannel = channel
        mPushToken = pushToken
        // An empty storeNo keeps the store number from an earlier call.
        if (!mPushStoreNo.isNullOrEmpty()) {
            this.mPushStoreNo = mPushStoreNo.toString()
        }
        // When logged out the values are only stored; saveLoginStatue calls back here after a
        // successful login.
        if (LoginLoader.getInstance().isLogin()) {
            if (mProject == Project.TO_MERCHANT || mProject == Project.TO_MERCHANT_POS) {
                // This is the stored field, so a store number kept earlier is used when the
                // argument is empty.
                updatePushToken(this.mPushStoreNo)
            } else {
                // Other projects use saveOrUpdateDevice, which sends no storeNo.
                saveOrUpdatePushToken()
            }
        }
    }

    /**
     * 更新 push token
     */
    private fun updatePushToken(storeNo: String? = "") {
        // Exceptions while building the request are printed and swallowed, so push registration
        // never throws to the caller. The request runs through subscribe, and its errors are only
        // printed.
        try {
            if (mPushToken?.isNotEmpty() == true) {
                val params = HashMap<String, Any>()
                // An empty storeNo is left out of the params rather than sent blank.
                if (!storeNo.isNullOrEmpty()) {
                    params["storeNo"] = storeNo.toString()
                }
                params["appId"] = getAppid(mProject)
                params["channel"] = mPushChannel ?: ""
                params["token"] = mPushToken ?: ""
                // loginName is read at call time, so GlobalVarUtils must already hold the
                // logged-in user.
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/updateDevice.do",
                    params
                )
                // A null request means nothing is sent.
                request?.subscribe({ }, { it.printStackTrace() })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as updatePushToken, without storeNo, against saveOrUpdateDevice.do.
     */
    private fun saveOrUpdatePushToken() {
        try {
            if (mPushToken?.isNotEmpty() == true) {
                val params = java.util.HashMap<String, Any>()
                params["appId"] = getAppid(mProject)
                params["channel"] = mPushChannel ?: ""
                params["token"] = mPushToken ?: ""
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/saveOrUpdateDevice.do",
                    params
                )
                request?.subscribe({ }, { it.printStackTrace() })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清空 push token
     */
    private fun clearPushToken(token: String?) {
        // Sends only for a non-empty token while still logged in; otherwise it does nothing.
        try {
            if (token?.isNotEmpty() == true) {
                if (LoginLoader.getInstance().isLogin()) {
                    val params = HashMap<String, Any>()
                    params["appId"] = getAppid(mProject)
                    params["token"] = token
                    params["loginName"] = GlobalVarUtils.loginName
                    val request = BaseLoader().getObservableRequest(
                        RpcService.getInstance().getmBaseServerUrl() + "notification/logout.do",
                        params
                    )
                    request?.subscribe({ }, { it.printStackTrace() })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * checkPushLoginOut runs before proceed, so the push logout is sent ahead of the account
     * logout itself. Only HTTP 200 responses are inspected. Each handler acts only on its own URL
     * fragment. A JSONException stops the remaining handlers, but the response is still returned.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        checkPushLoginOut(url)
        val response = chain.proceed(request)
        if (response.code() == 200) {
            // This is the request that produced the response, which can differ from the one sent
            // into proceed.
            val url = response.request().url().toString()

            val body: ResponseBody? = response.body()
            if (DEBUG) {
                // This interpolates the ResponseBody object's toString, not its content.
                Log.d(TAG, "intercept--url:$url,result:$body")
            }
            if (body != null) {
                try {
                    saveLoginStatue(url, body)
                    loginOut(url, body)
                    saveUserInfo(url, body)
                    updateUserInfo(url, request, body)
                    // The merchant check reads RpcService's project, not mProject.
                    if (RpcService.getmProject().equals(RpcService.Project.TO_MERCHANT) || RpcService.getmProject()
                                .equals(RpcService.Project.TO_MERCHANT_POS)
                        ) {
                        updateMerchantInfo(url, body)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return response
    }

    /**
     * Runs synchronously on the interceptor's thread and blocks until the notification call
     * returns. Any exception is ignored, so the logout request still goes ahead. The token is left
     * out when empty.
     */
    private fun checkPushLoginOut(url: String) {
        if (url.contains("operator/login/logout.do")) {
            try {
                val params = HashMap<String, Any>()
                params["appId"] = getAppid(mProject)
                params["loginName"] = GlobalVarUtils.loginName
                if (mPushToken?.isNotEmpty() == true) {
                    params["token"] = mPushToken
                }

                val body = okhttp3.RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(params)
                )

                val request = okhttp3.Request.Builder()
                        .url(
                                RpcService.getInstance().getmBaseServerUrl() + "notification/logout.do",
                        ).post(body)
                        .build()
                val call = RetrofitManager.getOkHttp().newCall(request)
                val response = call.execute().body()!!

                // string() reads the whole body and closes it.
                Log.d("push","logout:"+response.string())
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     *  保存 用户登录成功信息
     */
    private fun saveLoginStatue(url: String, result: ResponseBody) {
        // A success from any of these seven endpoints counts as a login.
        val loginUrls = arrayOf(
            "operator/login/password.do",
            "operator/login/authLogin.do",
            "operator/register/bind.do",
            "operator/register/active/bind.do",
            "operator/register/password/auth/bind.do",
            "operator/register/register.do",
            "operator/login/smsLogin.do"
        )
        loginUrls.forEach {
            if (url.contains(it)) {
                val bodyString = jsonToString(result)
                val code = JSONObject(bodyString).getString("rspCd")
                if (DEBUG) {
                    Log.d(TAG, "saveLoginStatue---code:$code")
                }
                // Login is saved only on rspCd "00000"; a body without rspCd makes getString throw,
                // and intercept catches it and returns the response untouched.
                if (code == "00000") {
                    val loginDataString = JSONObject(bodyString).getString("data")
                    val loginBean = Gson().fromJson(loginDataString, LoginBean::class.java)
                    LoginLoader.getInstance().saveLoginBean(loginBean)
                    if (mPushToken?.isNotEmpty() == true && mPushChannel?.isNotEmpty() == true) {
                        // The stored values are passed back in, so pushToken equals mPushToken and
                        // no clearPushToken is sent; only the register call goes out.
                        uploadPushToken(mPushChannel, mPushToken, mPushStoreNo)
                    }
                }
            }
        }
    }

    /**
     *  退出登录
     */
    private fun loginOut(url: String, result: ResponseBody) {
        // A successful password update also clears the saved login, just like logout.
        if (url.contains("operator/login/logout.do") || url.contains("operator/password/update.do")) {
            val bodyString = jsonToString(result)
            val code = JSONObject(bodyString).getString("rspCd");
            if (DEBUG) {
                Log.d(TAG, "loginOut---code:$code,bodyString:$bodyString")
            }
            if (code == "00000") {
                LoginLoader.getInstance().clearLoginBean()
            }
        }
    }

    /**
     * Stores the response's raw data JSON string in GlobalVarUtils.userBean when rspCd is "00000".
     */
    private fun saveUserInfo(url: String, result: ResponseBody) {
        if (url.contains("operator/info/get.do")) {
            val bodyString = jsonToString(result)
            val code = JSONObject(bodyString)?.getString("rspCd");
            if (code == "00000") {
                val userInfoJson = JSONObject(bodyString)?.getString("data")
                if (DEBUG) {
                    Log.d(TAG, "saveUserInfo----code:$code,userInfoJson:$userInfoJson")
                }
                GlobalVarUtils.userBean = userInfoJson!!
                if (DEBUG) {
                    Log.d(TAG, "saveUserInfo----code:$code,userInfo:${GlobalVarUtils.userInfo}")
                }
            }

        }
    }

    /**
     * The response data is not used here. The fields sent in the request body are merged into the
     * cached userInfo, which is then stored again as JSON.
     */
    private fun updateUserInfo(url: String, request: Request, result: ResponseBody) {
        if (url.contains("operator/info/modify.do")) {
            val bodyString = jsonToString(result)
            val code = JSONObject(bodyString).getString("rspCd");
            if (code == "00000") {
                val userInfo = GlobalVarUtils.userInfo
                if (DEBUG) {
                    Log.d(TAG, "updateUserInfo----before:$userInfo")
                }
                val buffer = Buffer()
                val requestBody = request.body()
                // The request body is written into a fresh buffer to read back the JSON that was
                // sent.
                requestBody!!.writeTo(buffer)
                val json = buffer.readUtf8()
                // Gson reads untyped numbers as Double, so gender 1 arrives as 1.0. A key present
                // with JSON null becomes the text "null" through toString.
                val map = Gson().fromJson<Map<String, Any?>?>(
                    json ?: "",
                    object : TypeToken<Map<String?, Any?>?>() {}.type
                )
                if (map != null) {
                    if (map.containsKey("birthday")) userInfo?.birthday = map["birthday"].toString()
                    // Whole doubles go back to integer text: 2.0 gives "2", while 2.5 stays "2.5".
                    if (map.containsKey("gender")) userInfo?.gender = map["gender"].let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
                    if (map.containsKey("nickname")) userInfo?.nickName = map["nickname"].toString()
                    if (map.containsKey("headURL")) userInfo?.headURL = map["headURL"].toString()
                    if (map.containsKey("mobile")) userInfo?.mobile = map["mobile"].toString()
                    if (map.containsKey("email")) userInfo?.email = map["email"].toString()
                }
                val userInfoJson = Gson().toJson(userInfo)
                GlobalVarUtils.userBean = userInfoJson
                if (DEBUG) {
                    Log.d(TAG, "updateUserInfo----after:${GlobalVarUtils.userInfo}")
                }
            }
        }
    }

    /**
     * On success, data.merchantNo from the response is stored in GlobalVarUtils.merchantNo.
     */
    private fun updateMerchantInfo(url: String, result: ResponseBody) {
        if (url.contains("superapp/mer/query/merchant/detailByOperatorNo.do")) {
            val bodyString = jsonToString(result)
            val code = JSONObject(bodyString).getString("rspCd");
            if (code == "00000") {
                val bodyString = jsonToString(result)
                val code = JSONObject(bodyString).getString("rspCd");
                if (DEBUG) {
                    Log.d(TAG, "updateMerchantInfo---code:$code,bodyString:$bodyString")
                }
                if (code == "00000") {
                    GlobalVarUtils.merchantNo = JSONObject(bodyString).getJSONObject("data").getString("merchantNo")
                    if (DEBUG) {
                        Log.d(TAG, "updateMerchantInfo:${GlobalVarUtils.merchantNo}")
                    }
                }
            }
        }
    }

    /**
     * request(Long.MAX_VALUE) loads the whole body into the source's buffer. Reading from a clone
     * leaves that buffer intact, so later handlers and the caller can read the body again.
     */
    private fun jsonToString(result: ResponseBody): String {
        val source = result.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        val contentType = result.contentType()
        var charset: Charset = Charset.forName("UTF-8")
        if (contentType != null) {
            // Falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(Charset.forName("UTF-8"))!!
        }
        return buffer.clone().readString(charset)
    }

    /**
     * Maps the project to the appId sent with every notification call; projects not listed get an
     * empty string.
     */
    private fun getAppid(project: Project): String {
        return when (project) {
            Project.TO_MERCHANT, Project.TO_MERCHANT_POS -> "LimiMerchant"
            Project.TO_USER -> "LimiApp"
            Project.TO_DELIVERYMAN -> "LimiDelivery"
            Project.SHOP_MERCHANT -> "TinhNowMerchant"
            Project.QUANERA -> "LimiApp"
            Project.GO_NOW_DRIVER -> TODO()
            else -> ""
        }
    }

}
