/*
 * Builds the app's RPC calls as RxJava Observables. Most calls put their parameters in a map and
 * pass it to setBody, which adds the login name, merchant number and shared commonMap entries and
 * serializes the result to JSON. The Retrofit Observable from BaseApi then goes through observe,
 * which adds exception handling and the scheduler transformer. Photo upload chains image
 * compression, a ticket request and a multipart post, and openWeb signs its parameters with RSA
 * before posting. The companion holds process-wide state: the body-version switch, commonMap and a
 * lazily created shared instance.
 */
package com.chaos.rpc

import android.content.Context
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import com.chaos.net_utils.net.BaseResponse
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.net_utils.scheduler.CustException
import com.chaos.net_utils.scheduler.ExceptionConverter
import com.chaos.net_utils.scheduler.RxAdapter
import com.chaos.rpc.api.BaseApi
import com.chaos.rpc.bean.AppUpdateBean
import com.chaos.rpc.bean.BasePlatformReqDTO
import com.chaos.rpc.bean.BlueAndGreenBean
import com.chaos.rpc.bean.DriverOrderStatusBean
import com.chaos.rpc.bean.EncryptFactorBean
import com.chaos.rpc.bean.MultipleFileResultBean
import com.chaos.rpc.bean.OpenApiReqDTO
import com.chaos.rpc.bean.OpenWebBean
import com.chaos.rpc.bean.TokenBean
import com.chaos.rpc.bean.TranslationBean
import com.chaos.rpc.utils.GlobalVarUtils
import com.chaos.rpc.utils.OpenWebSignUtil
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.HashMap
import java.util.UUID
import java.util.regex.Pattern
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import top.zibin.luban.Luban

/**
 * Open with a public constructor, so getInstance is one way to get a loader, not the only one;
 * each instance keeps its own catcher and callback.
 */
open class BaseLoader {
    /**
     * Created on first use by catchException, setExceptionInterceptorCodeList or observe; after
     * that, every later call on this loader shares the same catcher.
     */
    var mExceptionRetryCatch: ExceptionRetryCatch? = null
    /**
     * If this is still null when observe runs, observe fills it from RpcService's
     * catchNetMsgCallBack; once set, observe keeps using it.
     */
    var mCallBack: ExceptionConverter.ExceptionMsgCallBack? = null
    /**
     * The Retrofit proxy is created once, when the loader is constructed.
     */
    private val service: BaseApi = RetrofitManager.getService(BaseApi::class.java)
    val lang_km = "km"
    val lang_zh = "zh"
    val lang_en = "en"

    companion object {
        /**
         * Process-wide switch: when true, setBody uses setBodyV2, which takes the user's mobile
         * over GlobalVarUtils.loginName.
         */
        var setBaseBodyV2 = false
        /**
         * Both setBody variants merge these entries into every body, but only for keys the request
         * does not already have; entries with an empty key or a null value are skipped.
         */
        var commonMap: Map<String, Any>? = null

        @Volatile
        private var instance: BaseLoader? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two racing
         * threads from each creating a loader.
         */
        fun getInstance(): BaseLoader =
            instance ?: synchronized(this) {
                instance ?: BaseLoader().also { instance = it }
            }
    }

    /**
     * The map is empty, so the body holds only what setBody adds. The trailing observeOn moves
     * delivery to the IO scheduler after observe's transformers, and flatMap passes each response
     * on unchanged.
     */
    fun getTransferKeys(): Observable<BaseResponse<EncryptFactorBean>> {
        val map = HashMap<String, Any>()
        return observe(service.getTransferKeys(setBody(map))).observeOn(Schedulers.io()).subscribeOn(
            Schedulers.io()
        ).flatMap { t -> Observable.just(t) }
    }

    fun creatTicket(): Observable<BaseResponse<TokenBean>> {
        val map = HashMap<String, Any>()
        // A fixed business type goes to creatTicket's endpoint. The returned uploadTicket is then
        // used by uploadPhotos.
        map["bizType"] = "17"
        return observe(service.creatTicket(setBody(map))).observeOn(Schedulers.io()).subscribeOn(
            Schedulers.io()
        ).flatMap { t -> Observable.just(t) }
    }

    fun uploadPhotos(fileList: List<File>): Observable<BaseResponse<MultipleFileResultBean>> {
        // Uses the "app" group, which does not contain "boss", so the upload goes to the regular
        // endpoint.
        return uploadPhotos(fileList, "app")
    }

    /**
     * Compresses the images on IO, fetches an upload ticket, then posts every file in one
     * multipart request to the boss or regular endpoint, chosen by group.
     */
    fun uploadPhotos(fileList: List<File>, group: String? = "app"): Observable<BaseResponse<MultipleFileResultBean>> {
        val mContext: Context? = RpcService.mContext
        // Each call gets a random directory, so concurrent uploads never share or delete each
        // other's compressed copies.
        val thumbDir = "/thumbFile/" + UUID.randomUUID().toString()
        return Observable.create<List<File>> { emitter ->
            try {
                if (!emitter.isDisposed) {
                    if (mContext != null) {
                        val rootPath: String = mContext.filesDir.absolutePath + thumbDir

                        val dirFile = File(rootPath)
                        // Clears any files already in the directory before Luban writes into it.
                        if (dirFile.exists()) {
                            dirFile.list().forEach {
                                val oldFile = File("${rootPath}/$it")
                                oldFile.delete()
                            }
                        }
                        dirFile.mkdirs() //创建目录
                        try {
                            // Luban writes compressed copies into rootPath and skips compressing
                            // images below the ignoreBy size threshold.
                            val list = Luban.with(mContext)
                                .load(fileList)
                                .ignoreBy(500)
                                .setTargetDir(rootPath)
                                .get()
                            // The compressed list is used only if its size matches the input. For
                            // example, three inputs that give two results upload the three
                            // originals, so no photo is dropped.
                            if (fileList.size == list.size) {
                                emitter.onNext(list)
                            } else emitter.onNext(fileList)
                        } catch (e: Exception) {
                            // If compression fails, the originals are uploaded, so this step never
                            // sends an error downstream.
                            emitter.onNext(fileList)
                        }
                    } else {
                        emitter.onNext(fileList)
                    }
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                // Any other failure also emits the originals and completes, so the upload still
                // goes ahead.
                emitter.onNext(fileList)
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io()).flatMap { itList: List<File> ->
            creatTicket().flatMap {

                val requestMap = HashMap<String, Any>()
                // Assumes the ticket response carries data; the same ticket is sent both in the
                // JSON part and as a form field.
                requestMap["uploadTicket"] = it.data.uploadTicket

                // Matches any group containing "boss", such as "group-boss". The endpoint choice
                // below uses the same test, so the header key and the endpoint always agree.
                if (group != null && group.contains("boss")) {//list boss
                    requestMap["headKeyValue"] = "group-boss"
                }
                requestMap["loginName"] = GlobalVarUtils.loginName
                val bodyMap = setBody(requestMap)

                // The setBody JSON goes in as an unnamed first part. The ticket and loginName
                // follow as form fields; this loginName is the raw global value, without setBody's
                // "+" removal.
                val builder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(bodyMap)
                    .addFormDataPart("uploadTicket", it.data.uploadTicket)
                    .addFormDataPart("loginName", GlobalVarUtils.loginName)

                // Each file becomes one "files" part named after the file.
                for (file in itList) {
                    val mediaType = MediaType.parse("multipart/form-data")
                    val fileBody: RequestBody = RequestBody.create(mediaType, file)
                    builder.addFormDataPart("files", file.name, fileBody)
                }
                val requestBody = builder.build()
                if (group != null && group.contains("boss")) {//list boss
                    observe(service.uploadPhotosBoss(requestBody))
                } else {
                    observe(service.uploadPhotos(requestBody))
                }
            }
        }.doFinally {
            // doFinally runs on completion, error or disposal and deletes the temporary directory
            // with all compressed copies; with no context, no directory was created.
            mContext?.let { File(it.filesDir.absolutePath + thumbDir).deleteRecursively() }
        }
    }

    fun setBody(map: Map<String, Any?>): RequestBody {
        // Checked on every call, so flipping setBaseBodyV2 affects the next request.
        return if (setBaseBodyV2) {
            setBodyV2(map)
        } else {
            setBodyV1(map)
        }
    }

    fun setBodyV1(body: Map<String, Any?>): RequestBody {
        // Copies the input, so the caller's map is never changed.
        val map = HashMap(body)
        if (GlobalVarUtils.loginName != "") {
            try {
                // Fills loginName only when it is missing or exactly ""; a non-empty value from
                // the caller is kept.
                if (!map.containsKey("loginName") || map["loginName"] == "") {
                    map["loginName"] = GlobalVarUtils.loginName
                }
            } catch (e: Exception) {
                map["loginName"] = GlobalVarUtils.loginName
            }

        }
        try {
            //先把+号去除
            if (map.containsKey("loginName")) {
                // Removes every "+", so "+85512345678" becomes "85512345678". Any key present is
                // turned into a string here.
                map["loginName"] = map["loginName"].toString().replace("+", "")
            }
            if (map.containsKey("mobile")) {
                map["mobile"] = map["mobile"].toString().replace("+", "")
            }
        } catch (e: Exception) {
        }
        // For merchant projects, a non-empty global merchantNo always overwrites the caller's
        // value, unlike commonMap entries, which never overwrite.
        if ((RpcService.getmProject() == RpcService.Project.TO_MERCHANT || RpcService.getmProject() == RpcService.Project.TO_MERCHANT_POS) && GlobalVarUtils.merchantNo != "") {
            map["merchantNo"] = GlobalVarUtils.merchantNo
        }
        commonMap?.let {
            for (next in it.entries) {
                val key = next.key
                val value = next.value
                if (key.isNotEmpty() && !map.containsKey(key) && value != null) {
                    map[key] = value
                }
            }
        }
        // Gson serializes the merged map as a JSON object with the UTF-8 media type.
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
    }

    fun setBodyV2(body: Map<String, Any?>): RequestBody {
        // Same steps as setBodyV1 except for where loginName comes from.
        val map = HashMap(body)
        var loginName: String = GlobalVarUtils.loginName
        val mobile = GlobalVarUtils.userInfo.mobile
        // A non-empty mobile wins over the login name. For example, loginName "abc" with mobile
        // "+85512" fills "+85512", which the "+" removal below turns into "85512".
        if (!mobile.isNullOrEmpty()) {
            loginName = mobile
        }
        if (loginName != "") {
            try {
                if (!map.containsKey("loginName") || map["loginName"] == "") {
                    map["loginName"] = loginName
                }
            } catch (e: Exception) {
                map["loginName"] = loginName
            }

        }
        try {
            //先把+号去除
            if (map.containsKey("loginName")) {
                map["loginName"] = map["loginName"].toString().replace("+", "")
            }
            if (map.containsKey("mobile")) {
                map["mobile"] = map["mobile"].toString().replace("+", "")
            }
        } catch (e: Exception) {
        }
        if ((RpcService.getmProject() == RpcService.Project.TO_MERCHANT || RpcService.getmProject() == RpcService.Project.TO_MERCHANT_POS) && GlobalVarUtils.merchantNo != "") {
            map["merchantNo"] = GlobalVarUtils.merchantNo
        }
        commonMap?.let {
            for (next in it.entries) {
                val key = next.key
                val value = next.value
                if (key.isNotEmpty() && !map.containsKey(key) && value != null) {
                    map[key] = value
                }
            }
        }
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
    }

    fun catchNetMsgException(callBack: ExceptionConverter.ExceptionMsgCallBack) {
        // observe reads this field, so the callback applies to requests built after this call.
        mCallBack = callBack
    }

    fun catchException(callBack: ExceptionRetryCatch.ExceptionCallBack) {
        // Creates the shared catcher if needed, so a callback set here and interceptor codes set
        // elsewhere end up on the same object.
        if (mExceptionRetryCatch == null) {
            mExceptionRetryCatch =
                ExceptionRetryCatch()
        }
        mExceptionRetryCatch!!.setExceptionCallBack(callBack)
    }

    fun setExceptionInterceptorCodeList(codeList: List<String>) {
        if (mExceptionRetryCatch == null) {
            mExceptionRetryCatch =
                ExceptionRetryCatch()
        }
        mExceptionRetryCatch!!.setExceptionInterceptorCodeList(codeList)
    }

    fun <T : Any> observe(observable: Observable<T>): Observable<T> {
        // Every request needs a catcher because both exceptionTransformer calls below take it
        // non-null.
        if (mExceptionRetryCatch == null) {
            mExceptionRetryCatch =
                ExceptionRetryCatch()
        }

        // The global callback is picked up only once, when none is set yet; a later change in
        // RpcService is not seen.
        if (mCallBack == null) {
            if (RpcService.getInstance().catchNetMsgCallBack != null) {
                mCallBack = RpcService.getInstance().catchNetMsgCallBack
            }
        }

        // Exception handling is composed before the scheduler transformer. The callback form is
        // used only when a message callback exists.
        if (mCallBack != null) {
            return observable.compose(
                RxAdapter.exceptionTransformer(
                    mExceptionRetryCatch!!,
                    mCallBack!!
                )
            )
                .compose(RxAdapter.schedulersTransformer())
        }

        return observable.compose(RxAdapter.exceptionTransformer(mExceptionRetryCatch!!))
            .compose(RxAdapter.schedulersTransformer())
    }

    fun updateApp(businessLine:String? = null): Observable<BaseResponse<AppUpdateBean>> {
        val map = HashMap<String, Any>()
        // businessLine is sent only when given; a null argument leaves the key out.
        businessLine?.let {
            map["businessLine"] = it
        }

        return observe(service.uploadApp(setBody(map)))
    }

    /**
     * 公共网络请求方法
     * @param path 请求接口地址
     * @param map 请求参数
     */
    fun getObservableRequest(path: String, map: Map<String, Any>?): Observable<BaseResponse<Any>> {
        // Sends a blocking OkHttp POST to any URL path inside Observable.create, then routes it
        // through observe like the Retrofit calls. Unlike setBody, this always overwrites
        // loginName with the raw global value and adds neither commonMap nor merchantNo.
        return observe(Observable.create<BaseResponse<Any>> { emitter ->
            if (!emitter.isDisposed) {
                try {
                    val requestMap = HashMap<String, Any>()
                    map?.let {
                        if (it.isNotEmpty()) {
                            for (next in it.entries) {
                                val key = next.key
                                val value = next.value
                                requestMap[key] = value
                            }
                        }
                    }
                    requestMap["loginName"] = GlobalVarUtils.loginName
                    val gson = Gson()
                    val mapToJson = gson.toJson(requestMap) //将map转成json格式
                    Log.d("networkRequest","mapToJson:${mapToJson}")
                    val requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), mapToJson)
                    val request: Request = Request.Builder().url(path).post(requestBody).build() //创建Request 对象
                    val reality = RetrofitManager.getOkHttp().newCall(request).execute() //得到Response 对象
                    // A null body throws here; the catch below turns that into onError.
                    val responseStr = reality.body()!!.string()
                    Log.d("networkRequest","networkRequest---response:${responseStr}")
                    if (responseStr != null && responseStr.isNotEmpty()) {
                        // Success only when rspCd is exactly "00000". The response then carries
                        // the whole raw JSON string as its data, with message "success".
                        if (JSONObject(responseStr).getString("rspCd") == "00000") {
                            val rspCd = JSONObject(responseStr).getString("rspCd")
                            emitter.onNext(BaseResponse(rspCd, "success", responseStr))
                            emitter.onComplete()
                        } else {
                            // Any other code becomes a CustException holding rspCd, rspInf and the
                            // raw body. A missing rspInf throws JSONException, which also reaches
                            // onError.
                            val rspInf = JSONObject(responseStr).getString("rspInf")
                            val rspCd = JSONObject(responseStr).getString("rspCd")
                            emitter.onError(CustException(rspCd, rspInf, responseStr))
                        }
                    } else {
                        // An empty body fails with an exception whose message is empty.
                        emitter.onError(Exception(""))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        })
    }
    /**
     * 公共网络请求方法
     * @param path 请求接口地址
     * @param map 请求参数
     */
    fun getObservableRequest2(path: String, map: Map<String, Any>?): Observable<String> {
        // Same request and rspCd check as getObservableRequest, but emits the raw response string
        // instead of wrapping it in BaseResponse.
        return observe(Observable.create<String> { emitter ->
            if (!emitter.isDisposed) {
                try {
                    val requestMap = HashMap<String, Any>()
                    map?.let {
                        if (it.isNotEmpty()) {
                            for (next in it.entries) {
                                val key = next.key
                                val value = next.value
                                requestMap[key] = value
                            }
                        }
                    }
                    requestMap["loginName"] = GlobalVarUtils.loginName
                    val gson = Gson()
                    val mapToJson = gson.toJson(requestMap) //将map转成json格式
                    Log.d("networkRequest","mapToJson:${mapToJson}")
                    val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mapToJson)
                    val request: Request = Request.Builder().url(path).post(requestBody).build() //创建Request 对象
                    val reality = RetrofitManager.getOkHttp().newCall(request).execute() //得到Response 对象
                    val responseStr = reality.body()!!.string()
                    Log.d("networkRequest","networkRequest---response:${responseStr}")
                    if (responseStr != null && responseStr.isNotEmpty()) {
                        if (JSONObject(responseStr).getString("rspCd") == "00000") {
                            emitter.onNext(responseStr)
                            emitter.onComplete()
                        } else {
                            val rspInf = JSONObject(responseStr).getString("rspInf")
                            val rspCd = JSONObject(responseStr).getString("rspCd")
                            emitter.onError(CustException(rspCd, rspInf, responseStr))
                        }
                    } else {
                        emitter.onError(Exception(""))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        })
    }

    /**
     * openWeb reads this as Base64 PKCS#8 private-key text. It is public and mutable, so a caller
     * can set it before signing.
     */
    var merPirvateKey =
        "MERCHANT_PRIVATE_KEY_PLACEHOLDER"

    fun setDevicecInfo(): String {
        val deviceStr = Gson().toJson(RpcService.mDeviceInfo)
        // Every "&" is removed from the device JSON.
        return deviceStr.replace("&", "")
    }

    /**
     * The pattern has no groups, so groupCount is 0 and only group(0) is used. Each matched CJK
     * character is encoded once, then the whole string is encoded again. For example, "中" becomes
     * "%E4%B8%AD" and then "%25E4%25B8%25AD"; other characters are encoded once.
     */
    @Throws(UnsupportedEncodingException::class)
    fun covert(string: String): String {
        var str = string
        val p = Pattern.compile("[\\u4e00-\\u9fa5]")
        val m = p.matcher(str)
        while (m.find()) {
            for (i in 0..m.groupCount()) {
                str = str.replace(m.group(i), URLEncoder.encode(m.group(i), "utf-8"))
            }
        }
        return URLEncoder.encode(str, "utf-8")
    }

    /**
     * Builds the open-API parameters, signs them with the merchant key and posts them with the
     * signature.
     */
    fun openWeb(
        appId: String,
        openId: String,
        serviceName: String,
        notify_url: String?,
        redirect_url: String,
        bizContent: String
    ): Observable<BaseResponse<OpenWebBean>> {
        val map = HashMap<String, Any>()
        // Fixed values: charset UTF-8, sign type RSA, version 1.0, with the current epoch
        // milliseconds as timestamp.
        val openApiReqDTO = OpenApiReqDTO(
            appId,
            serviceName,
            "UTF-8",
            "RSA",
            "",
            System.currentTimeMillis().toString(),
            "1.0",
            redirect_url,
            bizContent,
            notify_url,
            openId
        )

        // notify_url is placed only in the DTO and never put in the map that is sent.
        map["app_id"] = appId
        map["open_id"] = openId
        map["service"] = serviceName

        if (openApiReqDTO.access_token != null && openApiReqDTO.access_token.isNotEmpty())
            map["access_token"] = openApiReqDTO.access_token
        map["biz_content"] = openApiReqDTO.biz_content
        map["charset"] = openApiReqDTO.charset
        map["redirect_url"] = openApiReqDTO.redirect_url

        map["sign_type"] = openApiReqDTO.sign_type
        map["timestamp"] = openApiReqDTO.timestamp
        map["version"] = openApiReqDTO.version

        // The sign string is computed before "sign" is added, so the signature never covers
        // itself.
        val needSignStr: String = OpenWebSignUtil.getSignStr(map)

        val reqData = BasePlatformReqDTO(
            appId,
            needSignStr,
            openApiReqDTO.charset,
            openApiReqDTO.sign_type,
            ""
        )

        val privateKeyPKCS8: PKCS8EncodedKeySpec =
            PKCS8EncodedKeySpec(Base64.decode(merPirvateKey, Base64.DEFAULT))
        // The "RSA" sign type also serves as the KeyFactory algorithm name; a sign type that
        // KeyFactory does not know would throw here, outside the Observable.
        val kf: KeyFactory = KeyFactory.getInstance(openApiReqDTO.sign_type)
        val priKey: PrivateKey = kf.generatePrivate(privateKeyPKCS8)
        // Signs the UTF-8 bytes of reqData.bizContent with SHA1withRSA.
        val signature: Signature = Signature.getInstance("SHA1WithRSA")
        signature.initSign(priKey)
        signature.update(
            reqData.bizContent.toByteArray(
                charset("utf-8")
            )
        )
        val signed: ByteArray = signature.sign()
        // Android's Base64.DEFAULT inserts line breaks, so the sign value sent can contain
        // newlines.
        val sign_msg: String = Base64.encodeToString(signed, Base64.DEFAULT)

        openApiReqDTO.sign = sign_msg
        map["sign"] = openApiReqDTO.sign

        // setBody still adds loginName, merchantNo and commonMap entries after signing.
        return observe(service.openWeb(setBody(map)))
    }

    fun translation(
        content: String, lang: String
    ): Observable<BaseResponse<TranslationBean>> {
        val map = HashMap<String, Any>()
        // q carries the text and target the language code, such as lang_km, lang_zh or lang_en.
        map["q"] = content
        map["target"] = lang

        return observe(service.translation(setBody(map)))
    }

    fun blueAndGreenQuery(

    ): Observable<BaseResponse<BlueAndGreenBean>> {
        val map = HashMap<String, Any>()
        // operatorNo is left out entirely when the global value is empty.
        if (GlobalVarUtils.operatorNo.isNotEmpty()) {
            map["operatorNo"] = GlobalVarUtils.operatorNo
        }
        return observe(service.blueAndGreenQuery(setBody(map)))
    }

    fun queryDriverOrderMsg(
        operatorNo: String
    ): Observable<BaseResponse<DriverOrderStatusBean>> {
        // setBody copies this ArrayMap into a HashMap, so the map type does not affect the body.
        val map = ArrayMap<String, Any>()
        map["operatorNo"] = operatorNo
        return observe(service.queryDriverOrderMsg(setBody(map)))
    }

    fun reportAppInfo(
        loginName: String,
        operatorNo: String,
        deviceId: String,
        deviceInfo: String,
        appVersion: String,
        appId: String,
    ): Observable<BaseResponse<String>> {
        val map = ArrayMap<String, Any>()
        // This loginName is non-empty, so setBody keeps it instead of the global one, though it
        // still strips any "+".
        map["loginName"] = loginName
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId
        // deviceType is always "Android"; the other fields come from the caller.
        map["deviceType"] = "Android"
        map["deviceInfo"] = deviceInfo
        map["appVersion"] = appVersion
        map["appId"] = appId
        return observe(service.reportAppInfo(setBody(map)))
    }
}
