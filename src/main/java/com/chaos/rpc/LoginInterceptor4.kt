/*
 * Acts as an OkHttp interceptor that watches login, logout, profile and merchant endpoints and
 * mirrors their successful results into LoginLoader and GlobalVarUtils. It also keeps the device's
 * push token and reports it to the notification endpoints. intercept first sends a blocking push
 * logout when it sees the logout URL, then forwards the call. On a 200 response it passes the body
 * to each handler in turn. Every handler peeks at a cloned copy of the buffered body, so the
 * caller can still read the response afterwards.
 */
package com.chaos.rpc

import android.util.Log
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.rpc.bean.LoginBean
import com.chaos.rpc.utils.GlobalVarUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

class LoginInterceptor4(project: RpcService.Project) : Interceptor {
    private val TAG = "LoginInterceptor"

    /**
     * Picks the push endpoint and the appId. The merchant check in intercept reads
     * RpcService.getmProject() instead of this field.
     */
    private var mProject: RpcService.Project = project

    /**
     * Push values are cached even while logged out, so saveLoginStatue can resend them after a
     * later successful login.
     */
    private var mPushToken = ""
    private var mPushStoreNo = ""
    private var mPushChannel = ""
    /**
     * Defaults to "0" until a caller passes a non-empty notification value.
     */
    private var mPushNotification = "0"

    /**
     * An empty or null store number and an empty notification value keep the earlier cached
     * values, while channel and token are always overwritten.
     */
    fun uploadPushToken(channel: String, pushToken: String, mPushStoreNo: String? = "", pushNotification: String) {
        mPushChannel = channel
        mPushToken = pushToken
        if(!mPushStoreNo.isNullOrEmpty()){ this.mPushStoreNo = mPushStoreNo}
        if (pushNotification.isNotEmpty()){mPushNotification = pushNotification}
        if(LoginLoader.getInstance().isLogin()){
            // Merchant and merchant POS projects register per store through updateDevice. Every
            // other project uses saveOrUpdateDevice.
            if (mProject == RpcService.Project.TO_MERCHANT || mProject == RpcService.Project.TO_MERCHANT_POS){
                updatePushToken(this.mPushStoreNo)
            }else{
                saveOrUpdatePushToken()
            }
        }
    }

    /**
     * Reuses the cached notification value, so a login-triggered re-upload keeps whatever the
     * caller last set.
     */
    fun uploadPushToken(channel: String, pushToken: String, storeNo: String? = "") {
        uploadPushToken(channel, pushToken, storeNo, mPushNotification)
    }

    /*
        Notification/updateDevice
        Update Device push token use by storeNo(Merchant).
     */
    private fun updatePushToken(storeNo: String? = ""){
        try {
            // Nothing is sent until a push token exists. The call is fire-and-forget: success is
            // ignored, and errors are only printed.
            if (mPushToken.isNotEmpty()) {
                val params = HashMap<String, String>()
                // storeNo is left out of the params entirely when empty, rather than sent blank.
                if (!storeNo.isNullOrEmpty()){
                    params["storeNo"] = storeNo
                }
                params["appId"] = getAppid(mProject) // 用来区分用户端、商家端、配送端
                params["channel"] = mPushChannel
                params["token"] = mPushToken
                params["notification"] = mPushNotification
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(
                    RpcService.getInstance().getmBaseServerUrl() + "notification/updateDevice.do",
                    params
                )
                request.subscribe({}, { it.printStackTrace() })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
        Notification/saveOrUpdateDevice
        Save or Update Device push token.
     */
    private fun saveOrUpdatePushToken(){
        try{
            // Same parameters as updatePushToken minus storeNo. It is skipped while no token is
            // cached.
            if(mPushToken.isNotEmpty()){
                val params = HashMap<String, String>()
                params["appId"] = getAppid(mProject) // 用来区分用户端、商家端、配送端
                params["channel"] = mPushChannel
                params["token"] = mPushToken
                params["notification"] = mPushNotification
                params["loginName"] = GlobalVarUtils.loginName
                val request = BaseLoader().getObservableRequest(RpcService.getInstance().getmBaseServerUrl() + "notification/saveOrUpdateDevice.do", params)
                request.subscribe({}, { it.printStackTrace() })
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }




    override fun intercept(chain: Interceptor.Chain):Response {
        val request = chain.request()
        val requestUrl = request.url().toString()
        // Runs before proceed and blocks this thread, so the push-logout call finishes before the
        // real logout request is sent.
        checkPushLoginOut(requestUrl)
        val response = chain.proceed(request)
        // Only HTTP 200 responses are inspected. Each handler below checks the final URL itself,
        // so all of them run in sequence and most return at once.
        if (response.code() == 200) {
            val endUrl = response.request().url().toString()
            val body = response.body()
            if (DEBUG) Log.d(TAG, "intercept--url:$endUrl,result:$body")
            if (body != null) {
                try {
                    saveLoginStatue(endUrl, body)
                    loginOut(endUrl, body)
                    saveUserInfo(endUrl, body)
                    updateUserInfo(endUrl, request, body)
                    //saveMerchantNo
                    if (RpcService.getmProject() == RpcService.Project.TO_MERCHANT || RpcService.getmProject() == RpcService.Project.TO_MERCHANT_POS) {
                        updateMerchantInfo(endUrl, body)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return response
    }

    private fun checkPushLoginOut(url: String) {
        // Matched by substring, so query strings or prefixes don't prevent a match. Any failure in
        // the push logout is silently swallowed.
        if (url.contains("operator/login/logout.do")) {
            try {
                val params = HashMap<String, String>()
                params["appId"] = getAppid(mProject)
                params["loginName"] = GlobalVarUtils.loginName
                // The token is omitted when none was ever uploaded. appId and loginName are always
                // sent.
                if (mPushToken.isNotEmpty()) params["token"] = mPushToken
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
                // The target URL doesn't contain "operator/login/logout.do", so even if this
                // interceptor sees the request, checkPushLoginOut does not fire again.
                val call = RetrofitManager.getOkHttp().newCall(
                    Request.Builder().url(RpcService.getInstance().getmBaseServerUrl() + "notification/logout.do").post(body).build())
                val response = call.execute()
                val result = response.body()!!.string()
                if (DEBUG) Log.d("push", "logout:$result")
            } catch (e: Exception) {
            }
        }
    }

    private fun saveLoginStatue(endUrl: String, body: ResponseBody) {
        // Endpoints whose success response carries the login data. Each entry is tested with
        // contains against the final URL.
        var url = arrayListOf(
            "operator/login/password.do",
            "operator/login/authLogin.do",
            "operator/login/authLoginV2.do",
            "operator/register/bind.do",
            "operator/register/active/bind.do",
            "operator/register/password/auth/bind.do",
            "operator/register/register.do",
            "operator/login/smsLogin.do",
            "operator/login/facebookAuthBind.do",
            "operator/login/googleAuthBind.do",
            "operator/login/smsLoginV2.do",
        )
        // The loop doesn't stop at the first match, and every matching fragment re-parses the
        // body.
        for (each in url){
            if (endUrl.contains(each)) {
                val bodyString = jsonToString(body)
                // getString throws JSONException when rspCd is absent, and intercept catches it
                // and returns the response untouched.
                val code = JSONObject(bodyString).getString("rspCd")
                if (DEBUG) Log.d(TAG, "saveLoginStatue---code:$code,bodyString:$bodyString")
                // Only "00000" counts as success. Any other code leaves the stored login
                // untouched.
                if (code == "00000") {
                    val loginBeanString = JSONObject(bodyString).getString("data")
                    val loginBean = Gson().fromJson(loginBeanString, LoginBean::class.java)
                    if (DEBUG) Log.d(TAG, "saveLoginStatue---loginBean:$loginBean")
                    LoginLoader.getInstance().saveLoginBean(loginBean)
                    // Resends the cached push registration right after saving the login, so a
                    // token uploaded before login reaches the server.
                    if(mPushToken.isNotEmpty()){
                        if(mPushChannel.isNotEmpty()){
                            uploadPushToken(mPushChannel,mPushToken, mPushStoreNo)
                        }
                    }
                }
            }
        }
    }

    private fun loginOut(endUrl: String, body: ResponseBody) {
        // A successful logout or password change both clear the stored login bean.
        if (endUrl.contains("operator/login/logout.do") || endUrl.contains("operator/password/update.do")) {
            val bodyString = jsonToString(body)
            val code = JSONObject(bodyString).getString("rspCd")
            if (DEBUG) Log.d(TAG, "loginOut---code:$code,bodyString:$bodyString")
            if (code == "00000") {
                LoginLoader.getInstance().clearLoginBean()
            }
        }
    }

    private fun saveUserInfo(endUrl: String, body: ResponseBody) {
        if (endUrl.contains("operator/info/get.do")) {
            //user info
            val bodyString = jsonToString(body)
            val code = JSONObject(bodyString).getString("rspCd")
            if (code == "00000") {
                //save status
                val userInfoJson = JSONObject(bodyString).getString("data")
                if (DEBUG) Log.d(TAG, "saveUserInfo----code:$code,userInfoJson:$userInfoJson")
                val instance = GlobalVarUtils
                // Stores the raw data JSON. userInfo is then read back from GlobalVarUtils rather
                // than parsed here.
                instance.userBean = userInfoJson

                // When this flag is set, a non-empty mobile replaces loginName. An empty or
                // missing mobile keeps the old name.
                if (LoginLoader.mChangeLoginNameToMoile) {
                    val mobile = instance.userInfo?.mobile
                    if (!mobile.isNullOrEmpty() && mobile.isNotEmpty()) {
                        instance.loginName = mobile
                    }
                }
                if (DEBUG) Log.d(TAG, "saveUserInfo----code:$code,userInfo:${instance.userInfo}")
            }
        }
    }

    private fun updateUserInfo(endUrl: String, request: Request, body: ResponseBody) {
        // Patches the cached profile from the fields the client sent, not from the response.
        // Nothing changes when no profile is cached yet.
        if (endUrl.contains("operator/info/modify.do")) {
            val bodyString = jsonToString(body)
            val code = JSONObject(bodyString).getString("rspCd")
            if (code == "00000") {
                val instance = GlobalVarUtils
                val userInfo = instance.userInfo
                if (DEBUG) Log.d(TAG, "updateUserInfo----before:$userInfo")
                if (userInfo != null) {
                    val requestBuffer = Buffer()
                    val requestBody = request.body()
                    // Copies the outgoing request body into a fresh buffer, so reading it here
                    // doesn't consume the request.
                    requestBody!!.writeTo(requestBuffer)
                    val requestString = requestBuffer.readUtf8()
                    // Gson reads JSON numbers into a Map<String, Any> as Double, so a whole-number
                    // gender is turned back into its integer form below.
                    val requestMap = Gson().fromJson<Map<String, Any>>(requestString
                        ?: "", object : TypeToken<Map<String, Any>>() {}.type)
                    // Only keys present in the request overwrite fields. Values go through
                    // toString, so a JSON null becomes the text "null".
                    if (requestMap != null) {
                        if (requestMap.containsKey("birthday")) {
                            userInfo.birthday = requestMap["birthday"].toString()
                        }
                        if (requestMap.containsKey("gender")) {
                            // A gender sent as 1 arrives as 1.0 and is stored as "1", while 1.5 is
                            // stored as "1.5".
                            userInfo.gender = requestMap["gender"].let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
                        }
                        if (requestMap.containsKey("nickname")) {
                            userInfo.nickName = requestMap["nickname"].toString()
                        }
                        if (requestMap.containsKey("headURL")) {
                            userInfo.headURL = requestMap["headURL"].toString()
                        }
                        if (requestMap.containsKey("mobile")) {
                            userInfo.mobile = requestMap["mobile"].toString()
                        }
                        if (requestMap.containsKey("email")) {
                            userInfo.email = requestMap["email"].toString()
                        }
                    }
                    // Re-serializes the patched profile back into userBean, keeping the stored
                    // JSON in step with userInfo.
                    val userInfoJson = Gson().toJson(userInfo)
                    instance.userBean = userInfoJson
                    if (DEBUG) Log.d(TAG, "updateUserInfo----after:${instance.userInfo}")
                }
            }
        }
    }

    private fun updateMerchantInfo(endUrl: String, body: ResponseBody) {
        // Only called for the merchant and merchant POS projects. The merchantNo is read from
        // data.merchantNo, and a missing field throws a JSONException that intercept catches.
        if (endUrl.contains("superapp/mer/query/merchant/detailByOperatorNo.do")) {
            val bodyString = jsonToString(body)
            val code = JSONObject(bodyString).getString("rspCd")
            if (code == "00000") {
                val bodyString = jsonToString(body)
                val code = JSONObject(bodyString).getString("rspCd")
                if (DEBUG) Log.d(TAG, "updateMerchantInfo---code:$code,bodyString:$bodyString")
                if (code == "00000") {
                    //save merchantNo
                    val instance = GlobalVarUtils
                    instance.merchantNo = JSONObject(bodyString).getJSONObject("data").getString("merchantNo")
                    if (DEBUG) Log.d(TAG, "updateMerchantInfo:${instance.merchantNo}")
                }
            }
        }
    }


    /**
     * Returns the body text without consuming it, which is why several handlers and the caller can
     * each read the same response.
     */
    private fun jsonToString(body: ResponseBody): String {
        var charset = Charset.forName("UTF-8")
        val source = body.source()
        // The request is capped at Int.MAX_VALUE bytes, and a larger body would be read only
        // partly.
        source.request(0x7fffffffL) // Buffer the entire body.
        val buffer = source.buffer()
        val contentType = body.contentType()
        // Falls back to UTF-8 when there is no content type or it names no charset.
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        // Reads from a clone, so the source buffer keeps its bytes for later reads.
        return buffer.clone().readString(charset)
    }

    /**
     * The user and QUANERA projects share one id, and both merchant projects share another. Any
     * project not listed maps to an empty string, which is then sent as appId.
     */
    private fun getAppid(project: RpcService.Project): String {
        return when(project){
            RpcService.Project.TO_USER-> "LimiApp"
            RpcService.Project.QUANERA-> "LimiApp"
            RpcService.Project.TO_MERCHANT-> "LimiMerchant"
            RpcService.Project.TO_MERCHANT_POS-> "LimiMerchant"
            RpcService.Project.TO_DELIVERYMAN-> "LimiDelivery"
            RpcService.Project.SHOP_MERCHANT-> "TinhNowMerchant"
            RpcService.Project.GO_NOW_DRIVER-> "GoNowDriver"
            else-> ""
        }
    }


    companion object {
        /**
         * Shared by all instances and mutable at runtime. It gates every Log.d call here,
         * including the ones that log full response bodies.
         */
        var DEBUG = false
    }
}
