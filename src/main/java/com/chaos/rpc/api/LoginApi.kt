/*
 * Lists Retrofit endpoints for account actions: password, SMS, voice and social login,
 * registration, binding, password reset and change, and user info. Each POSTs a caller-built
 * RequestBody to an operator path and mostly returns an RxJava Observable of BaseResponse. The
 * user-info path operator/info/get.do is declared three times with different return styles, so
 * callers can pick Rx, Deferred or coroutine use for the same request.
 */
package com.chaos.rpc.api

import com.chaos.net_utils.net.BaseErrorData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.bean.BindingBean
import com.chaos.rpc.bean.LoginBean
import com.chaos.rpc.bean.RegisterBean
import com.chaos.rpc.bean.SendLoginSmsBean
import com.chaos.rpc.bean.SmsBean
import com.chaos.rpc.bean.ThirdPartyInfoBean
import com.chaos.rpc.bean.UserInfoBean

import io.reactivex.Observable

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Two more paths are declared twice. operator/password/setLoginPwd.do appears as setLoginPsw,
 * parsed as a Map<String, String>, and as setLoginPwd, parsed as a LoginBean, so the caller's
 * choice decides how the same response body is read. getUserInfo declares UserInfoBean? so its
 * data may be null, while the Deferred and suspend variants declare it non-null. Suspend functions
 * are handled by Retrofit itself, but a Deferred return type needs a matching call adapter factory
 * on the Retrofit instance.
 */
interface LoginApi {

    /**登陆*/
    @POST("operator/login/password.do")
    fun loginWithPsw(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**退出登陆 */
    @POST("operator/login/logout.do")
    fun loginOut(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**第三方绑定/注册 */
    @POST("operator/register/bind.do")
    fun bindingWithRegister(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**第三方绑定数字账号 */
    @POST("operator/register/active/bind.do")
    fun bindingWithAccount(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**第三方绑定，校验密码后绑定 */
    @POST("operator/register/password/auth/bind.do")
    fun bindingWithPsw(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**第三方认证后的绑定 */
    @POST("operator/register/auth/bind.do")
    fun binding(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**是否已经绑定三方帐户 */
    @POST("operator/register/bindStatus.do")
    fun isBindingWithSocialMedia(@Body requestBody: RequestBody):Observable<BaseResponse<BindingBean>>

    /**第三方认证登录 */
    @POST("operator/login/authLogin.do")
    fun loginWithSocialMedia(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**检测是否注册 */
    @POST("operator/login/check.do")
    fun accountIsRegisterWithPhone(@Body requestBody: RequestBody):Observable<BaseResponse<RegisterBean>>

    /**注册 */
    @POST("operator/register/register.do")
    fun registered(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**注册 - 设置密码 */
    @POST("operator/register/active.do")
    fun setPsw(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**验证码 Register 版本 */
    @POST("operator/register/sendRegisterSms.do")
    fun sendCode(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**注册 - 验证码 */
    @POST("operator/register/verifyRegisterSms.do")
    fun verificationCode(@Body requestBody: RequestBody):Observable<BaseResponse<SmsBean>>

    /**验证码 login 版本 */
    @POST("operator/login/sendLoginSms.do")
    fun sendLoginSms(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**验证码（Voip 语音）*/
    @POST("operator/login/sendSmsVoip.do")
    fun sendSmsVoip(@Body requestBody: RequestBody):Observable<BaseResponse<String>>


    /**语音验证码*/
    @POST("operator/login/sendLoginSmsVoiceOtp.do")
    fun sendLoginSmsVoiceOtp(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**验证码 V2*/
    @POST("operator/login/sendLoginSmsV2.do")
    fun sendLoginSmsV2(@Body requestBody: RequestBody):Observable<BaseResponse<SendLoginSmsBean>>

    /**sms 登陆 */
    @POST("operator/login/smsLogin.do")
    fun smsLogin(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /**忘记密码 */
    @POST("operator/password/resetPwd.do")
    fun resetPsw(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**查询用户信息 */
    @POST("operator/info/get.do")
    fun getUserInfo(@Body requestBody: RequestBody):Observable<BaseResponse<UserInfoBean?>>


    /**查询用户信息 */
    @POST("operator/info/get.do")
    fun getUserInfoDeferredAsync(@Body requestBody: RequestBody):Deferred<BaseResponse<UserInfoBean>>

    /**查询用户信息 */
    @POST("operator/info/get.do")
    suspend fun getUserInfoSuspend(@Body requestBody: RequestBody):BaseResponse<UserInfoBean>

    /**修改用户信息 */
    @POST("operator/info/modify.do")
    fun updateUserInfo(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**设置新密码 */
    @POST("operator/password/setLoginPwd.do")
    fun setLoginPsw(@Body requestBody: RequestBody):Observable<BaseResponse<Map<String, String>>>
    /**修改密码 */
    @POST("operator/password/update.do")
    fun updatePsw(@Body requestBody: RequestBody):Observable<BaseResponse<BaseErrorData>>

    /**第三方绑定时，第一次绑定 */
    @POST("operator/password/setLoginPwd.do")
    fun setLoginPwd(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>

    /** 查询用户信息 */
    @POST("operator/login/queryUserInfo.do")
    fun queryUserInfo(@Body requestBody: RequestBody): Observable<BaseResponse<ThirdPartyInfoBean>>

    /**
     * Returns a LoginBean rather than a String, so a password check yields the same response type
     * as the login and bind calls.
     */
    @POST("operator/password/checkPassword.do")
    fun checkPassword(@Body requestBody: RequestBody):Observable<BaseResponse<LoginBean>>
}
