package com.chaos.rpc

import android.util.Log
import com.chaos.rpc.constant.SignType
import com.chaos.rpc.utils.GlobalVarUtils
import com.chaos.rpc.utils.SignUtils
import com.chaos.rpc.utils.ViPaySignUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.regex.Pattern

/**
 * Interceptor that parses each request's JSON parameters, adds identity, timestamp and signature
 * headers, and points the request at a chosen base host before sending it on.
 */
class HeaderInterceptor3(appNo:String,appId:String,projectName:String, channel: String,appVersion: String,lang: String,deviceId: String,deviceInfo:String,oSVersion:String) : Interceptor {


    private  var mProjectName: String? = null
    private  var mAppId: String? = null
    private  var mAppNo: String? = null
    private  var mChannel: String? = null
    private  var mAppVersion: String? = null
    private  var mLang: String? = null
    private  var mDeviceId: String? = null
    private  var mOsVersion: String? = null
    /**
     * JSON text of device details; getPhoneModel reads its "brand" and "model" keys, and
     * setDeviceInfo hands it out for certain account URLs.
     */
    private var mDeviceInfo = ""
    private val DATE_FORMAT_yyyymmddhhmmss = "yyyyMMddHHmmss"
    private var mPhoneModel =""
    companion object{
        /**
         * Shared by every instance; while it is non-empty, each intercept call copies it into
         * mDeviceId, overriding the constructor value and changeDeviceId.
         */
        var mDeviceIdReplace = ""
    }

    init {
        mProjectName=projectName
        mAppId=appId
        mAppNo=appNo
        mChannel=channel
        mAppVersion=appVersion
        mLang=lang
        mDeviceId=deviceId
        mDeviceInfo=deviceInfo
        mOsVersion=oSVersion
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        // "1" marks that no extra header was requested; only a valid headKeyValue parameter
        // replaces it.
        var str_HeadKey = "1"
        var str_HeadValue = "1"
        val request = chain.request()

        var str_RequestParams: MutableMap<String, Any>?

        if(mDeviceIdReplace.isNotEmpty()){
            mDeviceId=mDeviceIdReplace;
        }

        val str_Buffer = Buffer();

        // For multipart requests only the first part is read and parsed as a JSON object; part(0)
        // throws if the body has no parts.
        if (request.body() is MultipartBody) {
            var data = (request.body() as MultipartBody?)!!.part(0).body()
            data.writeTo(str_Buffer)

            var requestParamsJson = str_Buffer.readUtf8()
            str_RequestParams = Gson().fromJson(requestParamsJson ?: "",
                object : TypeToken<MutableMap<String, Any>?>() {}.type
            )

            Log.d("intercept", "MultipartBody---params:" + requestParamsJson)

            //headKeyValue格式为 key-value，作为额外的请求头
            try {
                // Example: headKeyValue "source-app" yields header key "source" and value "app",
                // and only the first two dash pieces are used. The entry is removed so it is
                // neither signed nor copied into headers.
                if (str_RequestParams?.containsKey("headKeyValue") == true) {
                    if (str_RequestParams?.get("headKeyValue")
                            ?.toString()
                            ?.contains("-")==true
                    ) {
                        str_HeadKey = str_RequestParams?.get("headKeyValue")
                            ?.toString()
                            ?.split("-")!!
                            .get(0) ?: ""
                        str_HeadValue = "1"
                        str_HeadValue = str_RequestParams?.get("headKeyValue")
                            ?.toString()
                            ?.split("-")!!
                            .get(1) ?: "1"
                        str_RequestParams?.remove("headKeyValue")
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        else {
            // An empty body makes Gson return null, which is replaced by an empty map below.
            if (request.body() != null) {
                request.body()!!.writeTo(str_Buffer)
                var requestParamsJson = str_Buffer.readUtf8()
                str_RequestParams = Gson().fromJson(
                    requestParamsJson ?: "",
                    object : TypeToken<MutableMap<String, Any>?>() {}.type
                )
            } else {
                str_RequestParams = null
            }
        }

        // requestTm = 时间戳 + 4位随机数
        var current = SimpleDateFormat(DATE_FORMAT_yyyymmddhhmmss).format(Date(System.currentTimeMillis()));

        val r = Random()

        var randomNum = r.nextInt(9999)
        var randomSuffix = String.format("%04d", randomNum)
        current = current + randomSuffix;

        // A request without a body still gets an empty map, so the signing and header steps below
        // work the same way.
        if (str_RequestParams==null) {
            str_RequestParams = HashMap()
        }

        var strUrl=request.url().url().toString()
        var strAppViPayToken = GlobalVarUtils.accessTokenViPay
        var strAppViPaySessionKey = GlobalVarUtils.accessTokenViPay
        var strAppViPayTSecretKey = GlobalVarUtils.refreshTokenViPay

        // Only exchangeToken signs the MD5 with the refresh secret and sends empty token and
        // session headers; every other call sends them and signs with an empty secret.
        if (strUrl.contains("login/exchangeToken.do")){
            strAppViPayToken="";
            strAppViPaySessionKey="";
        }
        else{
            strAppViPayTSecretKey="";
        }
        var mapSign = str_RequestParams
        // The MD5 covers only the caller's parameters because it runs before requestTm and
        // deviceId are added; the sign header below is computed afterwards and includes both.
        // mapSign is the same map as str_RequestParams, so these additions are also visible to the
        // URL lookups below.
        var strMd5 = ViPaySignUtils.getSignMd5(mapSign, strAppViPayTSecretKey)
        //传递给服务端的参数
        mapSign.put("requestTm", current)
        mapSign.put("deviceId", mDeviceId!!)

        var sb = StringBuilder()
        sb.append("QUANERA/")
        sb.append(mAppVersion)
        sb.append(" (Android)")

        // header() replaces an existing value of the same name instead of adding a second one.
        // getPhoneModel throws if the device info is not JSON with brand and model keys.
        var requestBuilder=request.newBuilder()
                .header("User-Agent", sb.toString())
                .header("requestTm", current)
                .header("termTyp", "ANDROID")
                .header("deviceId", mDeviceId!!)
                .header("phoneModel", getPhoneModel())
                .header("signVer", "1.0")
                .header("sign", SignUtils.getSignResult(SignType.md5,"chaos",mapSign))
                .header("Accept-Language", mLang!!)
                .header("appVersion", mAppVersion!!)
                .header("channel", mChannel!!)
                .header("appid", mAppId!!)
                .header("appNo", mAppNo!!)
                .header("projectName", mProjectName!!)
                .header("tokenId", strAppViPayToken)
                .header("sessionKey", strAppViPaySessionKey)
                .header("md5", strMd5)
                .header("osVersion", mOsVersion!!)
                .header("flag", GlobalVarUtils.blueAndGreenNo)
                .header("accessToken", GlobalVarUtils.accessToken)

        //desc:设置headKey与headValue
        if (str_HeadKey!="1") {
            // Only when headKeyValue was supplied, every signed parameter, including requestTm and
            // deviceId, is also sent as its own header, with CJK characters percent-encoded by
            // covert; a null parameter value throws.
            requestBuilder.header(str_HeadKey,str_HeadValue)
            mapSign.forEach {
                requestBuilder.header(it.key, covert(it.value?.toString()!!))
            }
        }
        // Reattaches the original body bytes; edits to the parameter map never change what is
        // sent.
        requestBuilder.method(request.method(), request.body())

        //desc:多个Baseurl切换
        var str_BaseHost:HttpUrl?;

        // The first matching rule wins: an lkRequestBaseUrl parameter starting with "http", then
        // batch upload, then file server URLs, then the open gateway, then the default server.
        // Batch upload returns immediately and skips all the path rewriting below.
        if(mapSign.containsKey("lkRequestBaseUrl") && mapSign.get("lkRequestBaseUrl").toString().startsWith("http")) {
            str_BaseHost=HttpUrl.parse(mapSign.get("lkRequestBaseUrl").toString());
        }
        else if (strUrl.contains("app-composition/file/batchUpload")){
            var strBaseHost= RpcService.getInstance().getmBaseFileServerUrl()
            requestBuilder.url(strBaseHost+"app-composition/file/batchUpload");
            return chain.proceed(requestBuilder.build())
        }
        else if(strUrl.startsWith("https://fileserver")){
            str_BaseHost=HttpUrl.parse(RpcService.getInstance().getmBaseFileServerUrl());
        }
        else if (strUrl.contains("limi-open/gateway.do")) {
            str_BaseHost = HttpUrl.parse(RpcService.getInstance().getmBaseOpenWebServerUrl())
        }
        else {
            str_BaseHost=HttpUrl.parse(RpcService.getInstance().getmBaseServerUrl());
        }

        // Keeps the original path and query and swaps only scheme, host and port. HttpUrl.parse
        // gives null for a malformed base URL, and the !! then throws.
        var newUrl = request.url().newBuilder().scheme(str_BaseHost!!.scheme()).host(str_BaseHost.host()).port(str_BaseHost.port()).build()

        //特殊处理limi-open/gateway.do：去掉首个gateway_web路径段
        try {
            if (strUrl.contains("limi-open/gateway.do")) {
                // Example: /gateway_web/limi-open/gateway.do becomes /limi-open/gateway.do; a path
                // with a single segment is left unchanged.
                if (newUrl.pathSegments().size >1 && newUrl.pathSegments().get(0)=="gateway_web"){
                    newUrl = request.url().newBuilder().scheme(str_BaseHost.scheme()).host(str_BaseHost.host()).port(str_BaseHost.port()).removePathSegment(0).build()
                }
            }
        }catch (e:java.lang.Exception) {
        }

        // url is the same builder as requestBuilder, so the later url(...) calls overwrite this
        // URL.
        var url = requestBuilder.url(newUrl)

        //desc:动态替换PathSegments
        try {
            // Replaces every "gateway_web" anywhere in the full URL text with the pathSegments
            // value. After the gateway segment removal above there may be nothing left to replace.
            if (str_RequestParams?.containsKey("pathSegments") == true) {
                var str_UrlSegment = newUrl.url().toString()
                Log.d("HeaderInterceptor","urlNew---before:"+str_UrlSegment)
                url.url(str_UrlSegment.replace("gateway_web",str_RequestParams?.get("pathSegments").toString()))
                Log.d("HeaderInterceptor","urlNew---after:"+url.build().url().toString())
            }
        }catch (e:java.lang.Exception) {
        }

        try {
            //desc:动态替换url片段
            if (str_RequestParams?.containsKey("replaceUrlKey") == true && str_RequestParams?.containsKey("replaceUrlValue") == true) {
                // Plain text substitution on the whole URL, starting again from newUrl, so when
                // both rules apply it discards the pathSegments result. An invalid resulting URL
                // is swallowed and the previously set URL stays.
                var str_UrlSegment = newUrl.url().toString()
                Log.d("HeaderInterceptor","urlNew--2-before:"+str_UrlSegment)
                if (str_UrlSegment.contains(str_RequestParams?.get("replaceUrlKey").toString())){
                    url.url(str_UrlSegment.replace(str_RequestParams?.get("replaceUrlKey").toString(), str_RequestParams!!.get("replaceUrlValue").toString()))
                }

                Log.d("HeaderInterceptor","urlNew--2-after:"+url.build().url().toString())
            }
        }catch (e:java.lang.Exception) {
        }

        return chain.proceed(requestBuilder.build())
    }

    @Throws(UnsupportedEncodingException::class)
    private fun covert(str: String): String {
        var str = str
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        val matcher = pattern.matcher(str)

        while (matcher.find()) {
            val last = matcher.groupCount()
            var i = 0
            do {
                str = str.replace(
                    matcher.group(i)!!,
                    URLEncoder.encode(matcher.group(i), "utf-8")
                )
                i++
            } while (i <= last)
        }
        return str
    }

    /**
     * Returns the device info JSON only for the listed login, registration and token-refresh paths
     * and an empty string for every other URL; intercept does not call it.
     */
    fun setDeviceInfo(url:String):String{
        if (url.contains("operator/login/password.do")||
            url.contains("operator/login/logout.do")||
            url.contains("operator/login/authLogin.do")||
            url.contains("operator/register/register.do")||
            url.contains("operator/register/bind.do")||
            url.contains("operator/register/active/bind.do")||
            url.contains("operator/register/password/auth/bind.do")||
            url.contains("authcenter/token/refresh.do")
        ){
            return mDeviceInfo
        }
        else{
            return ""
        }
    }

    fun getPhoneModel():String{
        // While mPhoneModel is empty, the device info JSON is parsed again on every call, and
        // JSONException escapes to intercept if it is malformed.
        if (mPhoneModel!=""){
            return mPhoneModel
        }
        else{
            var jsonObject=JSONObject(mDeviceInfo);
            return jsonObject.getString("brand")+" "+jsonObject.getString("model")
        }
    }
    fun setLang(lang: String){
        // Used from the next request on, as its Accept-Language header.
        mLang = lang
    }

    fun changeDeviceInfo(info:String){
        mDeviceInfo=info
    }

    fun changeDeviceId(devicesId:String){
        // Ignored on the next request if the companion mDeviceIdReplace is non-empty.
        mDeviceId=devicesId
    }

}
