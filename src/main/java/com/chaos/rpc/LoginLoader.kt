/*
 * Wraps the login service API in one process-wide loader: each method builds a request map from
 * its arguments and the session values in GlobalVarUtils, turns it into a body and returns the
 * service call, mostly wrapped by observe. Calls that carry a password first run getTransferKeys
 * and, inside flatMap, encrypt the password with RsaUtils using the returned public key and send
 * the key's index, so the key request always completes before the main request starts.
 * saveLoginBean and clearLoginBean write and wipe the shared session fields that isLogin and the
 * operatorNo-based requests read later. The nested enums are turned into the channel and biz
 * strings the endpoints expect.
 */
package com.chaos.rpc

import com.chaos.net_utils.net.BaseErrorData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.net_utils.scheduler.CustException
import com.chaos.rpc.api.LoginApi
import com.chaos.rpc.bean.BindingBean
import com.chaos.rpc.bean.LoginBean
import com.chaos.rpc.bean.RegisterBean
import com.chaos.rpc.bean.SendLoginSmsBean
import com.chaos.rpc.bean.SmsBean
import com.chaos.rpc.bean.ThirdPartyInfoBean
import com.chaos.rpc.bean.UserInfoBean
import com.chaos.rpc.utils.Base64Utils
import com.chaos.rpc.utils.GlobalVarUtils
import com.chaos.rpc.utils.RsaUtils
import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Rpc的加载Model
 */
class LoginLoader private constructor() : BaseLoader() {

    /**
     * Created once per instance, and getInstance keeps a single instance, so every request in this
     * class goes through this one service object.
     */
    private val service: LoginApi = RetrofitManager.getService(LoginApi::class.java)

    //显示对应第三方平台的字符串
    var API_SOCIALMEDIA_FB = "FACEBOOK"
    /**
     * These channel strings are mutable and are read on every conversion, so reassigning one
     * changes both the channel sent in requests and the reverse mapping in changeSMAPIToEnum.
     */
    var API_SOCIALMEDIA_GOOGLE = "GOOGLE"
    var API_SOCIALMEDIA_WECHAT = "APP_WECHAT"
    var API_SOCIALMEDIA_TELEGRAM = "TELEGRAM"

    companion object {
        /**
         * Needed by the double-checked locking in getInstance, so that a thread skipping the lock
         * sees a fully built instance.
         */
        @Volatile
        private var instance: LoginLoader? = null

        //开关:保存登录信息时，是否把loginName转化成手机号
        var mChangeLoginNameToMoile = false

        fun getInstance(): LoginLoader {
            // The first null check avoids locking once the instance exists; the second, inside
            // synchronized, stops two racing threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: LoginLoader().also { instance = it }
            }
        }
    }

    /**
     * Converted to channel strings by changeSMEnumToAPI; FB is the fallback in both conversion
     * directions.
     */
    enum class SocialMedia {
        FB,//facebook
        WECHAT,//微信
        GOOGLE,//谷歌
        TELEGRAM//飞机
    }

    /**
     * Each value is mapped to a biz string inside sendCode, verificationCode and sendSmsVoip.
     */
    enum class SMSCODE_TYEP {
        REGISTER,//注册短信验证码
        REGISTER_THIRD,//第三方注册短信验证码
        PSW,//找回密码短信验证码
        ACTIVE,//激活账号短信验证码
        ACTIVE_THIRD,//第三方激活账号短信验证码
        ADDRESS_MOBILE_SMS//修改号码短信验证码
    }

    /**
     * Selects the endpoint in bindingSocialMedia: ACCOUNT uses bindingWithAccount, REGISTER uses
     * bindingWithRegister, PSW uses bindingWithPsw; only ACCOUNT and REGISTER add apiTicket and
     * riskToken.
     */
    enum class BINDING_TYEP {
        REGISTER,//注册绑定
        ACCOUNT,//绑定已有账号
        PSW//设置密码激活账号并绑定
    }

    /**
     * Used by login: onSuc receives the response's data, onFail receives an error message; under
     * RxJava's contract onComplete follows only a stream that did not fail, so onFail and
     * onComplete are never both called.
     */
    interface ResultCallBack {
        fun onSuc(bean: LoginBean)
        fun onFail(msg: String?)
        fun onComplete()
    }

    /**
     * 枚举类型转化成接口使用的渠道字符串
     */
    fun changeSMEnumToAPI(type: SocialMedia): String {
        // Starts from the FB string, so FB itself falls through every branch and still maps
        // correctly; for example WECHAT yields API_SOCIALMEDIA_WECHAT.
        var channel: String = API_SOCIALMEDIA_FB
        if (type == SocialMedia.WECHAT) {
            channel = API_SOCIALMEDIA_WECHAT
        } else if (type == SocialMedia.GOOGLE) {
            channel = API_SOCIALMEDIA_GOOGLE
        } else if (type == SocialMedia.TELEGRAM) {
            channel = API_SOCIALMEDIA_TELEGRAM
        }
        return channel
    }

    /**
     * 接口使用的渠道字符串转化成枚举类型
     */
    fun changeSMAPIToEnum(type: String): SocialMedia {
        // Exact, case-sensitive comparison; any string matching none of the three fields,
        // including the FB string itself, returns FB.
        var channel: SocialMedia = SocialMedia.FB
        if (type == API_SOCIALMEDIA_WECHAT) {
            channel = SocialMedia.WECHAT
        } else if (type == API_SOCIALMEDIA_GOOGLE) {
            channel = SocialMedia.GOOGLE
        } else if (type == API_SOCIALMEDIA_TELEGRAM) {
            channel = SocialMedia.TELEGRAM
        }
        return channel
    }

    /**
     *  判断是否登录
     */
    fun isLogin(): Boolean {
        // Login state depends only on loginName; the tokens are not checked. Because saveLoginBean
        // clears loginName when trusted is false, a user still in second authentication counts as
        // not logged in even though tokens are stored.
        if (GlobalVarUtils.loginName.isEmpty())
            return false
        return true
    }

     /**
      * 获取用户bean信息
      */
     fun getUserInfoDeferred(): Deferred<BaseResponse<UserInfoBean>> {
         // Returns the service's Deferred directly, without observe, so the caller must await it;
         // operatorNo is read at call time, so this only identifies a user after saveLoginBean has
         // run.
         var map: HashMap<String, Any?> = HashMap()
         map["operatorNo"] = GlobalVarUtils.operatorNo
         return service.getUserInfoDeferredAsync(setBody(map))
     }

    /**
     * 获取用户bean信息
     */
    suspend fun getUserInfoSuspend(): BaseResponse<UserInfoBean> {
        // Same request as getUserInfoDeferred, suspending until the response arrives instead of
        // returning a Deferred.
        var map: HashMap<String, Any?> = HashMap()
        map["operatorNo"] = GlobalVarUtils.operatorNo
        return service.getUserInfoSuspend(setBody(map))
    }

    /**
     * 清除登录bean信息
     */
    fun clearLoginBean() {
        // Wipes six session fields; operatorType is not touched, so it keeps the last value
        // saveLoginBean stored.
        GlobalVarUtils.loginName = ""
        GlobalVarUtils.refreshToken = ""
        GlobalVarUtils.accessToken = ""
        GlobalVarUtils.operatorNo = ""
        GlobalVarUtils.userBean = ""
        GlobalVarUtils.loginBean = ""
    }

    /**
     * 更新用户信息
     * */
    fun updateUserInfo(userInfo: UserInfoBean): Observable<BaseResponse<String>> {
        // Only fields that differ from "" are sent, so a blank field is left out of the request; a
        // null field still passes the check and goes into the map as null. For example birthday ""
        // and gender set gives a map of operatorNo and gender only.
        var map: HashMap<String, Any?> = HashMap()

        map["operatorNo"] = GlobalVarUtils.operatorNo
        if ("" != userInfo.birthday) {
            map["birthday"] = userInfo.birthday
        }
        if ("" != userInfo.gender) {
            map["gender"] = userInfo.gender
        }
        if ("" != userInfo.nickName) {
            // The map key is "nickname" in lower case, unlike the nickName property.
            map["nickname"] = userInfo.nickName
        }
        if ("" != userInfo.headURL) {
            map["headURL"] = userInfo.headURL
        }
        if ("" != userInfo.mobile) {
            map["mobile"] = userInfo.mobile
        }
        if ("" != userInfo.email) {
            map["email"] = userInfo.email
        }
        if ("" != userInfo.profession) {
            map["profession"] = userInfo.profession
        }
        if ("" != userInfo.education) {
            map["education"] = userInfo.education
        }
        if ("" != userInfo.contactNumber) {
            map["contactNumber"] = userInfo.contactNumber
        }
        return observe(service.updateUserInfo(setBody(map)))

    }

    /**
     * 获取用户信息
     * */
    fun getUserInfo(): Observable<BaseResponse<UserInfoBean?>> {
        // Observable counterpart of getUserInfoDeferred; the response data is typed nullable.
        var map: HashMap<String, Any?> = HashMap()
        map["operatorNo"] = GlobalVarUtils.operatorNo
        return observe(service.getUserInfo(setBody(map)))
    }

    /**
     * 退出登录
     * */
    fun loginOut(): Observable<BaseResponse<String>> {
        var map: HashMap<String, Any?> = HashMap()
        // Sends only device info and leaves local session values unchanged; clearing them is left
        // to clearLoginBean.
        map["deviceInfo"] = setDevicecInfo()

        return observe(service.loginOut(setBody(map)))
    }


    /**
     * 保存登录信息
     * */
    fun saveLoginBean(bean: LoginBean) {
        // With the switch on and a non-empty mobile, the caller's bean itself is changed, so both
        // the caller's object and the JSON saved below carry the mobile as loginName.
        if (mChangeLoginNameToMoile && !bean.mobile.isNullOrEmpty()) {
            bean.loginName = bean.mobile!!
        }

        GlobalVarUtils.loginName = bean.loginName
        // Runs after loginName was set, so trusted false clears it again while the tokens and
        // operatorNo below are still saved; trusted true or null keeps it.
        if (bean.trusted == false) {//设置是否为二次认证： true->没有二次认证；false->二次认证中；
            GlobalVarUtils.loginName = ""
        }
        // Null tokens are stored as "", the same value clearLoginBean writes.
        GlobalVarUtils.refreshToken = bean.refreshToken ?: ""
        GlobalVarUtils.accessToken = bean.accessToken ?: ""
        GlobalVarUtils.operatorNo = bean.operatorNo
        // Serialized after the mobile rewrite but from the unchanged bean, so the stored JSON
        // keeps the loginName even when trusted false cleared GlobalVarUtils.loginName.
        var beanString = Gson().toJson(bean)
        GlobalVarUtils.loginBean = beanString
        // operatorType is only overwritten by a non-null, non-empty value; otherwise the previous
        // value stays.
        if (null != bean.operatorType && "" != bean.operatorType) {
            GlobalVarUtils.operatorType = bean.operatorType
        }
    }

    /**
     * 用户登录
     * */
    fun login(loginName: String, psw: String, callback: ResultCallBack) {

        // Subscribes at once and only forwards results; nothing is saved here, so storing the
        // session is up to the onSuc handler, for example via saveLoginBean.
        getInstance().loginWithPsw(loginName, psw)
            .subscribe({
                callback.onSuc(it.data)
            }, {
                // CustException carries its text in msg; any other throwable falls back to
                // message, which may be null.
                if (it is CustException) {
                    callback.onFail(it.msg)
                } else {
                    callback.onFail(it.message)
                }
            }, {
                callback.onComplete()
            })
    }

    /**
     * 用户登录
     * */
    fun loginWithPsw(loginName: String, psw: String): Observable<BaseResponse<LoginBean>> {
        // Two requests in order: a fresh key fetch on every call, then the login itself built from
        // that key's data.
        return getTransferKeys().flatMap {

            val map: HashMap<String, Any> = HashMap()
            map["loginName"] = loginName
            // The password is encrypted with the public key just fetched, and index is sent so the
            // server can tell which key was used.
            map["password"] = RsaUtils.encryptDataStr(psw.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index

            map["deviceInfo"] = setDevicecInfo()
            // riskToken is added only when RpcService holds a non-empty token; otherwise the field
            // is left out.
            val riskToken = RpcService.getInstance().mSecToken
            if (!riskToken.isNullOrEmpty()) {
                map["riskToken"] = riskToken
            }
            map["enablePasswordless"] = true
            // The body is built here as JSON with UTF-8 charset, rather than through setBody as in
            // most other methods.
            val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            observe(service.loginWithPsw(body))
        }
    }

    /**
     * 首次设置登录密码
     * */
    fun setLoginPsw(loginName: String, psw: String): Observable<BaseResponse<Map<String, String>>> {
        // Same encryption step as loginWithPsw but without device info or risk token; the response
        // data is a string map.
        return getTransferKeys().flatMap {

            val map: HashMap<String, Any> = HashMap()
            map["loginName"] = loginName
            map["password"] = RsaUtils.encryptDataStr(psw.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index

            val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
            observe(service.setLoginPsw(body))
        }
    }

    /**
     * 第三方方式登录
     * */
    fun loginWithSocialMedia(channel: String, thirdToken: String): Observable<BaseResponse<LoginBean>> {
        // Takes the channel as a raw string, not through SocialMedia, so the caller must pass one
        // of the channel strings.
        var map: HashMap<String, Any?> = HashMap()
        map["channel"] = channel//第三方渠道：FACEBOOK/GOOGLE/APP_WECHAT/TELEGRAM
        map["thirdToken"] = thirdToken//第三方token
        map["deviceInfo"] = setDevicecInfo()
        val riskToken = RpcService.getInstance().mSecToken
        if (!riskToken.isNullOrEmpty()) {
            map["riskToken"] = riskToken
        }

        return observe(service.loginWithSocialMedia(setBody(map)))
    }

    /**
     * 第三方账号绑定，密码非空时加密后提交
     * */
    fun bindingSocialMedia(
        smType: SocialMedia,
        type: BINDING_TYEP,
        apiTicket: String,
        thirdToken: String,
        psw: String,
        phone: String,
        thirdUserName: String,
        agreementNo: String
    ): Observable<BaseResponse<LoginBean>> {

        // Exactly "" selects the plain path without a key fetch; any other value, even a single
        // space, is encrypted. For example psw "" with ACCOUNT sends one request, psw "a" sends
        // two.
        if (psw == "") {
            var map: HashMap<String, Any?> = HashMap()
            map["channel"] = changeSMEnumToAPI(smType)//第三方渠道：FACEBOOK/GOOGLE/
            map["agreementNo"] = agreementNo
            map["loginName"] = phone
            map["thirdToken"] = thirdToken
            map["thirdUserName"] = thirdUserName
            // Each branch returns, so the when covers every BINDING_TYEP value.
            when (type) {
                BINDING_TYEP.ACCOUNT -> {
                    map["apiTicket"] = apiTicket
                    map["deviceInfo"] = setDevicecInfo()
                    val riskToken = RpcService.getInstance().mSecToken
                    if (!riskToken.isNullOrEmpty()) {
                        map["riskToken"] = riskToken
                    }
                    return observe(service.bindingWithAccount(setBody(map)))
                }
                BINDING_TYEP.REGISTER -> {
                    map["apiTicket"] = apiTicket
                    map["deviceInfo"] = setDevicecInfo()
                    val riskToken = RpcService.getInstance().mSecToken
                    if (!riskToken.isNullOrEmpty()) {
                        map["riskToken"] = riskToken
                    }
                    return observe(service.bindingWithRegister(setBody(map)))
                }
                // The password-activation binding sends neither apiTicket nor riskToken.
                BINDING_TYEP.PSW -> {
                    map["deviceInfo"] = setDevicecInfo()
                    return observe(service.bindingWithPsw(setBody(map)))
                }
            }
        } else {
            // Encrypted path: same fields plus password and index; the when is the lambda's last
            // expression, so the branch's observe result is what flatMap subscribes to.
            return getTransferKeys().flatMap {

                var map: HashMap<String, Any> = HashMap()
                map["channel"] = changeSMEnumToAPI(smType)//第三方渠道：FACEBOOK/GOOGLE/
                map["agreementNo"] = agreementNo
                map["loginName"] = phone
                map["thirdToken"] = thirdToken
                map["thirdUserName"] = thirdUserName

                map["password"] = RsaUtils.encryptDataStr(psw.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
                map["index"] = it.data.index

                when (type) {
                    BINDING_TYEP.ACCOUNT -> {
                        map["apiTicket"] = apiTicket
                        map["deviceInfo"] = setDevicecInfo()
                        val riskToken = RpcService.getInstance().mSecToken
                        if (!riskToken.isNullOrEmpty()) {
                            map["riskToken"] = riskToken
                        }
                        observe(service.bindingWithAccount(setBody(map)))
                    }
                    BINDING_TYEP.REGISTER -> {
                        map["apiTicket"] = apiTicket
                        map["deviceInfo"] = setDevicecInfo()
                        val riskToken = RpcService.getInstance().mSecToken
                        if (!riskToken.isNullOrEmpty()) {
                            map["riskToken"] = riskToken
                        }
                        observe(service.bindingWithRegister(setBody(map)))
                    }
                    BINDING_TYEP.PSW -> {
                        map["deviceInfo"] = setDevicecInfo()
                        observe(service.bindingWithPsw(setBody(map)))
                    }
                }
            }
        }
    }

    /**
     * 检查第三方账号是否已经绑定
     * */
    fun isBindingWithSocialMedia(type: SocialMedia, uuid: String): Observable<BaseResponse<BindingBean>> {
        // The uuid argument is sent under the key "userId".
        var map: HashMap<String, Any?> = HashMap()
        map["channel"] = changeSMEnumToAPI(type)//第三方渠道：FACEBOOK/GOOGLE/
        map["userId"] = uuid
        return observe(service.isBindingWithSocialMedia(setBody(map)))
    }

    /**
     * 第三方账号点击(注册并绑定)或者(登录并绑定)
     * */
    fun binding(type: SocialMedia, thirdToken: String, thirdUserName: String): Observable<BaseResponse<String>> {
        // Sends channel, thirdToken and thirdUserName with no device info or password.
        var map: HashMap<String, Any?> = HashMap()
        map["channel"] = changeSMEnumToAPI(type)//第三方渠道：FACEBOOK/GOOGLE/
        map["thirdToken"] = thirdToken
        map["thirdUserName"] = thirdUserName
        return observe(service.binding(setBody(map)))
    }


    /**
     * 根据手机号查看是否注册
     * */
    fun accountIsRegisterWithPhone(phone: String): Observable<BaseResponse<RegisterBean>> {
        var map: HashMap<String, Any?> = HashMap()
        map["loginName"] = phone
        return observe(service.accountIsRegisterWithPhone(setBody(map)))
    }

    /**
     * 发送验证码
     * */
    fun sendCode(type: SMSCODE_TYEP, loginName: String): Observable<BaseResponse<String>> {
        // biz mapping shared with verificationCode and sendSmsVoip: REGISTER to "REGISTER",
        // REGISTER_THIRD to "THIRD_REGISTER", PSW to "RESET_PASSWORD", ACTIVE to "ACTIVE",
        // ACTIVE_THIRD to "THIRD_ACTIVE".
        var map: HashMap<String, Any?> = HashMap()
        map["loginName"] = loginName
        var observable: Observable<BaseResponse<String>>? = null
        when (type) {
            SMSCODE_TYEP.REGISTER -> {//注册短信验证码
                map["biz"] = "REGISTER"
                observable = observe(service.sendCode(setBody(map)))
            }
            SMSCODE_TYEP.REGISTER_THIRD -> {//第三方注册短信验证码
                map["biz"] = "THIRD_REGISTER"
                observable = observe(service.sendCode(setBody(map)))
            }
            SMSCODE_TYEP.PSW -> {//找回密码短信验证码
                map["biz"] = "RESET_PASSWORD"
                observable = observe(service.sendCode(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE -> {//激活账号短信验证码
                map["biz"] = "ACTIVE"
                observable = observe(service.sendCode(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE_THIRD -> {//第三方激活账号短信验证码
                map["biz"] = "THIRD_ACTIVE"
                observable = observe(service.sendCode(setBody(map)))
            }
            SMSCODE_TYEP.ADDRESS_MOBILE_SMS -> TODO()
        }
        return observable!!
    }

    /**
     * 校验验证码
     * */
    fun verificationCode(type: SMSCODE_TYEP, phone: String, code: String): Observable<BaseResponse<SmsBean>> {
        // Must use the same type and number as the matching sendCode call, since the biz string is
        // derived the same way and the code is checked against it.
        var map: HashMap<String, Any?> = HashMap()
        map["code"] = code
        map["loginName"] = phone
        var observable: Observable<BaseResponse<SmsBean>>? = null
        when (type) {
            SMSCODE_TYEP.REGISTER -> {//注册短信验证码
                map["biz"] = "REGISTER"
                observable = observe(service.verificationCode(setBody(map)))
            }
            SMSCODE_TYEP.REGISTER_THIRD -> {//第三方注册短信验证码
                map["biz"] = "THIRD_REGISTER"
                observable = observe(service.verificationCode(setBody(map)))
            }
            SMSCODE_TYEP.PSW -> {//找回密码短信验证码
                map["biz"] = "RESET_PASSWORD"
                observable = observe(service.verificationCode(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE -> {//激活账号短信验证码
                map["biz"] = "ACTIVE"
                observable = observe(service.verificationCode(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE_THIRD -> {//第三方激活账号短信验证码
                map["biz"] = "THIRD_ACTIVE"
                observable = observe(service.verificationCode(setBody(map)))
            }
            SMSCODE_TYEP.ADDRESS_MOBILE_SMS -> TODO()
        }
        return observable!!
    }

    /**
     * 找回密码
     * */
    fun resetPsw(phone: String, psw: String, apiTicket: String): Observable<BaseResponse<String>> {
        // The apiTicket is passed through unchanged alongside the encrypted password.
        return getTransferKeys().flatMap {
            var map: HashMap<String, Any?> = HashMap()
            map["password"] = RsaUtils.encryptDataStr(psw.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index
            map["loginName"] = phone
            map["apiTicket"] = apiTicket

            observe(service.resetPsw(setBody(map)))
        }
    }




    /**
     * 修改密码
     * */
    fun updatePsw(oldPwd: String, newPwd: String, operatorNo: String): Observable<BaseResponse<BaseErrorData>> {
        // Both passwords are encrypted with the same key from one fetch and share one index;
        // operatorNo comes from the argument, not from GlobalVarUtils.
        return getTransferKeys().flatMap {
            var map: HashMap<String, Any?> = HashMap()
            map["newPwd"] = RsaUtils.encryptDataStr(newPwd.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["oldPwd"] = RsaUtils.encryptDataStr(oldPwd.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index
            map["operatorNo"] = operatorNo

            observe(service.updatePsw(setBody(map)))
        }
    }


    /**
     * 设置密码
     * */
    fun setPsw(phone: String, psw: String, apiTicket: String): Observable<BaseResponse<String>> {
        // Same fields as resetPsw, sent to the setPsw endpoint instead.
        return getTransferKeys().flatMap {
            var map: HashMap<String, Any?> = HashMap()
            map["password"] = RsaUtils.encryptDataStr(psw.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index
            map["loginName"] = phone
            map["apiTicket"] = apiTicket
            observe(service.setPsw(setBody(map)))
        }

    }

    /**
     * 注册并登录
     * */
    fun registered(
        password: String,
        agreementNo: String,
        loginName: String,
        accessToken: String
    ): Observable<BaseResponse<LoginBean>> {
        // The accessToken argument is sent under the key "apiTicket".
        return getTransferKeys().flatMap {
            var map: HashMap<String, Any?> = HashMap()
            map["password"] = RsaUtils.encryptDataStr(password.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index
            map["agreementNo"] = agreementNo
            map["loginName"] = loginName
            map["apiTicket"] = accessToken
            map["deviceInfo"] = setDevicecInfo()

            observe(service.registered(setBody(map)))
        }
    }


    /**
     * 手机号登录,发送短信验证码
     * */
    fun sendLoginSms(mobile: String): Observable<BaseResponse<String>> {
        // Uses the key "mobile", whereas sendCode sends the number as "loginName".
        var map: HashMap<String, Any?> = HashMap()
        map["mobile"] = mobile
        return observe(service.sendLoginSms(setBody(map)))
    }

    /**
     * 手机号登录,发送短信验证码
     * */
    fun sendLoginSmsV2(mobile: String): Observable<BaseResponse<SendLoginSmsBean>> {
        // Same request as sendLoginSms; only the endpoint and the typed response data differ.
        var map: HashMap<String, Any?> = HashMap()
        map["mobile"] = mobile
        return observe(service.sendLoginSmsV2(setBody(map)))
    }

    /**
     * 手机号登录,发送短信验证码  语音验证码
     * */
    fun sendLoginSmsVoiceOtp(mobile: String): Observable<BaseResponse<String>> {
        // Same body as sendLoginSms, sent to the voice endpoint.
        var map: HashMap<String, Any?> = HashMap()
        map["mobile"] = mobile
        return observe(service.sendLoginSmsVoiceOtp(setBody(map)))
    }


    /**
     * 发送验证码-语音
     * */
    fun sendSmsVoip(type: SMSCODE_TYEP, mobile: String): Observable<BaseResponse<String>>? {
        // The return type is nullable, so callers need a null-safe call.
        val map: HashMap<String, Any?> = HashMap()
        map["loginName"] = mobile

        return when (type) {
            SMSCODE_TYEP.REGISTER -> {//注册短信验证码
                map["biz"] = "REGISTER"
                observe(service.sendSmsVoip(setBody(map)))
            }
            SMSCODE_TYEP.REGISTER_THIRD -> {//第三方注册短信验证码
                map["biz"] = "THIRD_REGISTER"
                observe(service.sendSmsVoip(setBody(map)))
            }
            SMSCODE_TYEP.PSW -> {//找回密码短信验证码
                map["biz"] = "RESET_PASSWORD"
                observe(service.sendSmsVoip(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE -> {//激活账号短信验证码
                map["biz"] = "ACTIVE"
                observe(service.sendSmsVoip(setBody(map)))
            }
            SMSCODE_TYEP.ACTIVE_THIRD -> {//第三方激活账号短信验证码
                map["biz"] = "THIRD_ACTIVE"
                observe(service.sendSmsVoip(setBody(map)))
            }
            // The biz string here is the enum's own name.
            SMSCODE_TYEP.ADDRESS_MOBILE_SMS -> {
                map["biz"] = "ADDRESS_MOBILE_SMS"
                observe(service.sendSmsVoip(setBody(map)))
            }
            else -> null
        }
    }


    /**
     * 通过短信验证码登录
     * */
    fun smsLogin(biz: String, agreementNo: String, smsCode: String, mobile: String): Observable<BaseResponse<LoginBean>> {
        // biz is passed through as given by the caller, not derived from SMSCODE_TYEP.
        var map: HashMap<String, Any?> = HashMap()
        map["mobile"] = mobile
        map["smsCode"] = smsCode
        map["agreementNo"] = agreementNo
        map["biz"] = biz
        return observe(service.smsLogin(setBody(map)))
    }

    /**
     * 通过短信验证码登录
     * */
    fun smsLoginV2(biz: String, agreementNo: String, smsCode: String, mobile: String): Observable<BaseResponse<LoginBean>> {
        // Calls the same smsLogin endpoint as smsLogin; the only difference is the
        // enablePasswordless flag, also sent by loginWithPsw.
        var map: HashMap<String, Any?> = HashMap()
        map["mobile"] = mobile
        map["smsCode"] = smsCode
        map["agreementNo"] = agreementNo
        map["biz"] = biz
        map["enablePasswordless"] = true
        return observe(service.smsLogin(setBody(map)))
    }

    /**
     * 检查密码
     * */
    fun checkPassword(): Observable<BaseResponse<LoginBean>> {
        // Sends an empty map; no user fields are added here.
        var map: HashMap<String, Any?> = HashMap()
        return observe(service.checkPassword(setBody(map)))
    }



    /**
     * 设置登录密码
     * */
    fun setLoginPwd(password: String, loginName: String): Observable<BaseResponse<LoginBean>> {
        // Same encryption as setLoginPsw, but calls setLoginPwd and returns a LoginBean.
        return getTransferKeys().flatMap {
            var map: HashMap<String, Any?> = HashMap()
            map["password"] = RsaUtils.encryptDataStr(password.toByteArray(), RsaUtils.getPublicKey(Base64Utils.decode(it.data.publicKey)))
            map["index"] = it.data.index
            map["loginName"] = loginName
            observe(service.setLoginPwd(setBody(map)))
        }
    }

    /**
     * 获取第三方平台，用户信息
     * */
    fun queryUserInfo(code: String, type: SocialMedia): Observable<BaseResponse<ThirdPartyInfoBean>> {
        // The code argument is sent as given together with the channel string for type.
        var map: HashMap<String, Any?> = HashMap()
        map["code"] = code
        map["channel"] = changeSMEnumToAPI(type)
        return observe(service.queryUserInfo(setBody(map)))
    }
}
