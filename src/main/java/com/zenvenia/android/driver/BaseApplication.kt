/*
 * Application subclass that sets up global state once the process starts. onCreate copies the
 * build's debug flag into the HTTP logging and RPC login components and stores the application
 * context in the companion object. It then configures the production gateway and IM endpoints,
 * initializes IMServiceManager, and sets English as the chat and voice-call language. Pref is
 * initialized last.
 */
package com.zenvenia.android.driver

import android.app.Application
import android.content.Context
import android.util.Log

import com.chaos.net_utils.net.MyHttpLoggingInterceptor
import com.chaos.rpc.LoginInterceptor4
import com.chaos.rpc.RpcService
import com.quanera.voidecall.VoiceCallActivity

import im.manager.ChatManager
import im.manager.IMServiceManager
import im.manager.UserManager

class BaseApplication : Application() {

    // The setting: Java system properties app.gatewayUrl, app.imHost and app.imPort override the
    // values written here (runs and tests point them at 127.0.0.1).
    val BASE_URL_SIT = System.getProperty("app.gatewayUrl", "https://appgateway-sit.rideco.example/gateway_web/")
    /**
     * Reads the same property as BASE_URL_SIT, so when app.gatewayUrl is set, both URLs hold that
     * one value.
     */
    val BASE_URL_PROD = System.getProperty("app.gatewayUrl", "https://appgateway.rideco.example/gateway_web/")


    override fun onCreate() {
        super.onCreate()

        Log.i("debug", "配置渠道：prod")
        MyHttpLoggingInterceptor.mISDebug = BuildConfig.IM_IS_DEBUG
        IMServiceManager.mIsOpenDebug = false
        Log.i("debug", "IM_IS_DEBUG:${BuildConfig.IM_IS_DEBUG}")
        // Stored before any other setup so that code reached from the later calls can already use
        // getContext().
        appContext = applicationContext
        // onCreate always selects production, so the SIT branch runs only when another caller
        // passes "limi_sit".
        configureEnvironment("limi_prod")
        IMServiceManager().init(this)
        //设置语言
        ChatManager.getInstance().lang = "en-US"
        ChatManager.getInstance().systemLang = "English"
        VoiceCallActivity.language = VoiceCallActivity.languageEn
        UserManager.mIsLogin = false
        LoginInterceptor4.DEBUG = BuildConfig.IM_IS_DEBUG
        Pref.init(this)
    }

    /**
     * Accepts "limi_sit" or "limi_prod".
     */
    fun configureEnvironment(environment: String) {
        // Any other string, such as "limi_uat", throws IllegalArgumentException before any RPC or
        // IM state is touched.
        require(environment == "limi_sit" || environment == "limi_prod")

        if (environment == "limi_sit") {
            //配置测试环境
            RpcService.init(
                this,
                BASE_URL_SIT,
                RpcService.Project.GO_NOW_DRIVER,
                RpcService.Channel.Portal,
                RpcService.Lang.EN_US
            )
            IMServiceManager.setWONOWImConfig(IMServiceManager.ENV_CONFIG_UAT, RpcService.Project.GO_NOW_DRIVER ,false,true)
            IMServiceManager.LIMI_TCP_IP = System.getProperty("app.imHost", "im-sit.rideco.example")
            // Integer.getInteger falls back to 30088 when app.imPort is unset or is not a valid
            // integer.
            IMServiceManager.LIMI_TCP_PORT = Integer.getInteger("app.imPort", 30088)
        } else {
            Log.i("debug", "使用生产配置")
            //配置生产环境
            RpcService.init(
                this,
                BASE_URL_PROD,
                RpcService.Project.GO_NOW_DRIVER,
                RpcService.Channel.Portal,
                RpcService.Lang.EN_US
            )
            IMServiceManager.setWONOWImConfig(IMServiceManager.ENV_CONFIG_PRO, RpcService.Project.GO_NOW_DRIVER ,false,true)
            IMServiceManager.LIMI_TCP_IP = System.getProperty("app.imHost", "im.rideco.example")
            // The production default port is 30888, not the SIT default of 30088.
            IMServiceManager.LIMI_TCP_PORT = Integer.getInteger("app.imPort", 30888)
        }
    }

    companion object {
        /**
         * Being lateinit, reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context

        /**
         * Lets Java callers write BaseApplication.getContext() without going through Companion.
         */
        @JvmStatic
        fun getContext(): Context {
            return appContext
        }
    }
}
