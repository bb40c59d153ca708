/*
 * Groups the shared string constants: preference keys, a gateway base URL, route paths and error
 * codes. GlobalVarUtils passes each SP key to Preference, so the key text names the stored value.
 * The nested objects only namespace the names and hold no state.
 */
package com.chaos.rpc.constant

object Constans {

    object ConstantResource{
        const val BEFORE_LOGIN_SIGN:String = "beforeLoginSign"
        const val LOGIN_PATH:String = "login_path"
    }

    /**
     * Changing a key value here makes GlobalVarUtils read the default instead of a value already
     * stored under the old key.
     */
    object SP {
        const val SP_FILE_NAME = "vipay_merchant_andorid_kotlin"
        const val OPERATORNO = "operatorNo"
        const val OPERATORTYPE = "operatorType"
        const val REFRESHTOKEN = "refreshToken"
        const val REFRESHTOKENVIPAY = "refreshTokenViPay"
        const val LOGINNAME = "loginName"
        const val ACCESSTOKEN = "accessToken"
        const val ACCESSTOKENVIPAY = "accessTokenViPay"
        const val MERCHANTNO = "merchantNo"
        const val DEVICEID = "deviceId"
        const val USER_BEAN = "userBean"
        const val LOGINBEAN = "loginBean"
        const val COOLCAH_BASEURL = "coolCashBaseUrl"
    }

    object BASEURL {
        const val BASE_URL = "https://appgateway-sit.merchant-gateway.example/gateway_web/"
    }

    /**
     * Each path has two segments, and the first matches its group, so Home.F_WEB and
     * Discover.F_WEB stay distinct.
     */
    object Router {
        object Home {
            const val F_HOME = "/home/home"
            const val F_ADDRESS = "/home/address"
            const val F_SEARCH = "/home/search"
            const val F_Login = "/home/login"
            const val F_MAIN = "/home/main"
            const val F_WEB = "/home/web"
        }

        object User {
            const val F_MAIN = "/user/main"
            const val F_MESSAGE = "/user/message"
        }

        object Discover {
            const val F_MAIN = "/discover/main"
            const val F_WEB = "/discover/web"
        }
    }

    /**
     * These are plain val strings, so compare them with string codes, not Int status values.
     */
    object NET_ERROR {
        val UNAUTHORIZED = "401"//请求用户未经授权。 等同HTTP状态码401
        val FORBIDDEN = "403"//服务器拒绝执行此请求 等同HTTP状态码403
        val NOT_FOUND = "404"//服务器打不到请求的网页 等同HTTP状态码404
        val REQUEST_TIMEOUT = "408"//请求超时 等同HTTP状态码408
        val INTERNAL_SERVER_ERROR = "500"//服务器内部错误 等同HTTP状态码500
        val SERVICE_UNAVAILABLE = "503"//后台服务维护 等同HTTP状态码503
    }
}
