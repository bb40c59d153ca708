/*
 * Holds login and session values as properties delegated to Preference, each with a key and an
 * empty-string default, so every read and write goes through that delegate. userInfo is not
 * stored: each read turns the userBean JSON into a UserInfoBean with Gson.
 */
package com.chaos.rpc.utils

import com.chaos.rpc.bean.UserInfoBean
import com.chaos.rpc.constant.Constans
import com.google.gson.Gson

/**
 * 保存用户登陆信息和基本信息
 *
 * 相当于数据库
 */
object GlobalVarUtils {
    //用户登录信息
    var userBean: String by Preference(Constans.SP.USER_BEAN, "")
    /**
     * Each key comes from Constans.SP, and the delegate reads and writes under that key.
     */
    var operatorNo: String by Preference(Constans.SP.OPERATORNO, "")
    var operatorType: String by Preference(Constans.SP.OPERATORTYPE, "")
    var refreshToken: String by Preference(Constans.SP.REFRESHTOKEN, "")
    var refreshTokenViPay: String by Preference(Constans.SP.REFRESHTOKENVIPAY, "")
    var loginName: String by Preference(Constans.SP.LOGINNAME, "")
    var accessToken: String by Preference(Constans.SP.ACCESSTOKEN, "")
    var accessTokenViPay: String by Preference(Constans.SP.ACCESSTOKENVIPAY, "")
    var merchantNo: String by Preference(Constans.SP.MERCHANTNO, "")

    var deviceId: String by Preference(Constans.SP.DEVICEID, "")
    var loginBean: String by Preference(Constans.SP.LOGINBEAN, "")


    //动态域名存储的coolcash的域名
    var coolCashBaseUrl: String by Preference(Constans.SP.COOLCAH_BASEURL, "")

    //蓝绿环境序号
    var blueAndGreenNo: String by Preference("blueAndGreenNo", "")
    //重试拦截器和网络监拦截器
    var retryAndSwitchUrlInterceptorCurrentConfig: String by Preference("retryAndSwitchUrlInterceptorCurrentConfig", "")
    /**
     * These three keys are string literals, not Constans.SP entries.
     */
    var retryAndSwitchUrlInterceptorUsedHost: String by Preference("retryAndSwitchUrlInterceptorUsedHost", "")

    // 未保存用户信息时返回空的UserInfoBean
    val userInfo: UserInfoBean get() {
        // Only the empty default counts as unsaved; any other text goes to Gson.
        return if ("" == userBean) {
            UserInfoBean(
                "", "", "", "", "",
                "", ArrayList<Any?>(), "", "", "",
                "", "", "")
        } else {
            // A new bean is built on every read, so edits to it are not saved; assign userBean to
            // change the stored data.
            Gson().fromJson(userBean, UserInfoBean::class.java)
        }
    }
}
