/*
 * Intercepts each OkHttp call and can rewrite its host through a shared map of old host to new
 * host. When the response is not 2xx or the call throws, it retries the same request, then looks
 * for a free backup host. Once enough failures pile up within a time window, it records that
 * backup in the host map and either tries it at once or leaves it for later calls. State shared
 * across calls is the host map, a per-path retry counter and a capped list of failure timestamps.
 * The helpers that change these are synchronized on the interceptor, and a BackupUrlListener
 * decides which backups are taken and hears of every switch. With the handle switch off, calls
 * pass through unchanged.
 */
package com.chaos.rpc

import android.net.Uri
import android.util.Log
import com.chaos.net_utils.net.MyHttpLoggingInterceptor
import com.google.gson.Gson
import java.util.LinkedList
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 重试和切换线路拦截器
 */
class RetryAndSwitchUrlInterceptor(
    /*
        {
            //key:host oldValue
            //newValue:host oldValue
            "oldhost1.com":"newhost1.com",
            "oldhost2.com":"newhost2.com",
            "oldhost3.com":"newhost3.com",
        }
    */
    private var
    currentSwitchHosts: MutableMap<String, String>? = null,
    /*备用线路的配置
        {
          //host : backup host 列表
          "host1.com": ["backup1.com","backup2.com","backup3.com"],
          "host2.com": ["backup1.com","backup2.com","backup3.com"],
        }
     */
    private var backupUrls: Map<String, List<String>>? = null,
    //配置回调
    private var backupUrlListener: BackupUrlListener? = null,
    /*
        最大重试次数配置，按Contains匹配，因此建议业务方这边的匹配规则，把常一些动态规则的参数剔除，只保留匹配url的关键参数
        {
          "xxx/query/xxx/xxx":3,
          "xxx/delete/xxx/xxx":5,
          "xxx/update/xxx/xxx":10，
        }
    */
    private var retryUrlCountConfig: Map<String, Int>? = null,
    //最大异常次数
    private var maxExceptionCount: Int = 10,
    //异常次数检查时间范围
    private var maxExceptionCountMin: Int = 1,
    //是否支持切换线路之后返回结果，为false：则需要在重试接口切换结果
    private var switchHostAndResponse: Boolean = false,
    //外部日志打印开关
    private var logSwitch: Boolean = false,
    //重试和重试重置功能的开关
    private var isHandleSwitch: Boolean = false,
) : Interceptor {
    /**
     * Joins logSwitch to enable the per-call logs in intercept, and alone gates the log in
     * setExceptionCallBack.
     */
    private var mDebugLog = false // 默认关闭日志
    private val sTag = "RetryAndSwitch重试切换线路拦截器"
    /**
     * Receives every exception thrown by chain.proceed, from the first attempt, each retry and the
     * backup request, together with the request that failed.
     */
    private var mExceptionCallBack: MyHttpLoggingInterceptor.ExceptionCallBack? = null

    /** 打印开关 */
    fun setLogSwitch(logSwitch: Boolean) {
        this.logSwitch = logSwitch
        // The log is written after the switch is stored, so turning logging off is silent.
        if (this.logSwitch) Log.d(sTag, "setLog(外部日志打印开关)----mLog = $logSwitch")
    }

    /** 重试和重试重置功能的开关 */
    fun setHandleSwitch(isHandleSwitch: Boolean) {
        // When false, intercept neither rewrites hosts nor retries nor records failures; it hands
        // back the first result as is.
        this.isHandleSwitch = isHandleSwitch
        if (logSwitch) Log.d(sTag, "setHandleSwitch(处理逻辑的开关)----isHandleSwitch = $isHandleSwitch")
    }

    /*
    当前切换线路的配置
    {
        //key:host oldValue
        //newValue:host oldValue
        "oldhost1.com":"newhost1.com",
        "oldhost2.com":"newhost2.com",
        "oldhost3.com":"newhost3.com",
    }
    */
    fun setSwitchHosts(currentSwitchHosts: MutableMap<String, String>?) {
        // The map is kept by reference; updateCurrentSwitchHosts later writes new host pairs into
        // this same map object.
        this.currentSwitchHosts = currentSwitchHosts
        if (logSwitch) Log.d(
            sTag,
            "setSwitchHosts(当前切换线路配置)----currentSwitchHosts = ${if (this.currentSwitchHosts.isNullOrEmpty()) "null" else Gson().toJson(this.currentSwitchHosts)}"
        )
    }

    /**
     * 是否切换线路并返回，false:表示接口重试切换结果
     * true:表示切换当前配置线路后直接返回，不请求备用线路
     */
    fun setSwitchHostAndResponse(switchHostAndResponse: Boolean) {
        // Read only after a backup host has been recorded: true ends the current call with its own
        // result, false sends the request to the backup at once.
        this.switchHostAndResponse = switchHostAndResponse
        if (logSwitch) Log.d(
            sTag,
            "setSwitchHostAndResponse(是否切换线路并返回)----switchHostAndResponse = $switchHostAndResponse"
        )
    }

    /**
     * 设置最大网络异常的次数
     */
    fun setMaxExceptionCount(maxExceptionCount: Int) {
        // A switch needs strictly more failures than this inside the window; the timestamp list is
        // also capped at this value plus 10.
        this.maxExceptionCount = maxExceptionCount
        if (logSwitch) Log.d(
            sTag,
            "setMaxExceptionCount(最大网络异常次数)----maxExceptionCount = $maxExceptionCount"
        )
    }

    /**
     * 设置最大网络异常的次数的时间范围，后续会根据这个时间范围检查是否超过了最大网络异常的次数
     * 单位分钟，默认一分钟
     */
    fun setMaxExceptionCountMin(maxExceptionCountMin: Int) {
        // Zero or negative values are ignored, so the window keeps its previous length of at least
        // one minute.
        if (maxExceptionCountMin > 0) {
            this.maxExceptionCountMin = maxExceptionCountMin
            if (logSwitch) Log.d(
                sTag,
                "setMaxExceptionCountMin(最大网络异常次数时间范围)----maxExceptionCountMin = $maxExceptionCountMin"
            )
        }
    }

    /** 修改是否重试配置 */
    fun changeRetryConfig(retryConfig: Map<String, Int>) {
        // Keys are matched as substrings of the URL with scheme and host text removed; see
        // configRetryCount.
        retryUrlCountConfig = retryConfig
        if (logSwitch) Log.d(
            sTag,
            "changeRetryConfig(修改是否重试配置)----retryConfig = ${Gson().toJson(retryConfig)}"
        )
    }

    /** 修改备用线路配置 */
    fun changeBackupUrls(backupUrls: Map<String, List<String>>) {
        // Keyed by the exact host of the original URL, before any switch; each list is tried in
        // its order.
        this.backupUrls = backupUrls
        if (logSwitch) Log.d(
            sTag,
            "changeBackupUrls(修改备用线路配置)----backupUrls = ${Gson().toJson(backupUrls)}"
        )
    }

    /**
     * 检查和修改备用线路
     * [checkBackupUrlIsUsed]为true，继续往下检查；
     * [checkBackupUrlIsUsed]为false，使用该备用线路；所有备用线路都为true时，没有可用的备用线路
     * [changeBackupUrl]可以修改全局备用线路
     */
    fun changeBackupUrlListener(backupUrlListener: BackupUrlListener) {
        // Without a listener getUsefulBackupUrl never returns a backup, so no host switch can
        // happen.
        this.backupUrlListener = backupUrlListener
        if (logSwitch) Log.d(
            sTag,
            "changeBackupUrlListener(切换备用线路监听)----backupUrlListener = $backupUrlListener"
        )
    }

    /**
     * 网络异常回调
     */
    fun setExceptionCallBack(callback: MyHttpLoggingInterceptor.ExceptionCallBack) {
        mExceptionCallBack = callback
        // Unlike the other setters, this log follows mDebugLog and not logSwitch.
        if (mDebugLog) Log.d(sTag, "setExceptionCallBack(设置异常回调)----callback = $callback")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once per call, so changing the log switch during a call does not affect that call's
        // logging.
        var mLog = logSwitch || mDebugLog
        try {
            /*
                1.根据url获取是否需要切换线路
                2.对响应的结果进行是否需要异常的判断，进入4，否则进入3
                3.正常返回的逻辑
                4.进行重试，如果重试失败，则进入5
                5.检查线路配置，检查备用线路，获取重试的url
                6.检查最大异常次数
                7.切换当前线路，延续之前逻辑，进行url替换
                8.通过开关切换是否返回
             */
            val uuid = UUID.randomUUID().toString()
            // The original URL is kept so the backup lookup and the host map key below use the
            // original host, even when this call was rewritten.
            val originRequest = chain.request()
            val originUrl = originRequest.url().toString()

            // Empty when the map has no entry for this host; the call then goes out unchanged.
            val switchUrl = getCurrentSwitchConfigUrl(originUrl, uuid)
            val isSwitchUrl = switchUrl.isNotEmpty()

            if (mLog) Log.d(
                sTag,
                "当前切换线路配置----$uuid----url = $originUrl,currentSwitchUrl(当前切换线路) = $switchUrl,needSwitch(是否需要切换) = $isSwitchUrl,currentSwitchHosts = ${if (currentSwitchHosts.isNullOrEmpty()) "null" else Gson().toJson(currentSwitchHosts)}",
            )

            // request and retryUrl become the switched request and URL when a mapping applies;
            // retries resend request, and the per-path retry counter is keyed from retryUrl.
            var request: Request = originRequest
            //具体重试的url，切换线路时url中host已经经过线路替换
            var retryUrl = originUrl
            // Stays null only when the first proceed threw.
            var response: Response? = null
            var isException = false
            var exceptionInfo: Exception? = null
            try {
                // A mapped host is applied only while the handle switch is on.
                if (isSwitchUrl && isHandleSwitch) {
                    retryUrl = switchUrl
                    request = originRequest.newBuilder().url(switchUrl).build()
                    response = chain.proceed(request)
                } else {
                    response = chain.proceed(request)
                }
            } catch (e: Exception) {
                // The exception is held rather than thrown so the retry and backup steps can still
                // run; the exit paths below rethrow it.
                isException = true
                exceptionInfo = e
                mExceptionCallBack?.onException(request, e)
            }

            // Only codes 200 to 299 count as success; 3xx, 4xx and 5xx responses take the retry
            // path just like a thrown exception.
            val isSuccessful = response?.isSuccessful ?: false

            if (mLog) Log.d(
                sTag,
                "网络请求----$uuid----url = $retryUrl, header = ${request.headers()}, " +
                        "requestMethod = ${request.method()}, requestBody = ${
                            if (request.method() == "GET") {
                                "GET, noBody"
                            } else if (request.method() == "POST") {
                                "POST, ${request.body()}"
                            } else {
                                "method is not GET or POST"
                            }
                        }, "
            )

            if (mLog) Log.d(
                sTag,
                "是否网络异常----$uuid----" +
                        "isSuccessful:$isSuccessful" + " ,isException:$isException, " +
                        "exceptionInfo:$exceptionInfo" + " ,responseCode = ${response?.code()}, responseBody = ${response?.body()}"
            )

            // True only when the first call returned 2xx, meaning there is no network fault to
            // handle.
            val isBusinessException = isSuccessful && !isException

            // Returns here when nothing needs handling or handling is off; the held exception is
            // rethrown so the caller sees the same failure it would without this interceptor.
            if (isBusinessException || !isHandleSwitch) {
                if (mLog) Log.d(
                    sTag,
                    "业务异常，提示用户(没有网络异常)----拦截处理的总开关 = $isHandleSwitch"
                )
                if (isException && exceptionInfo != null) throw exceptionInfo
                return response ?: chain.proceed(request)
            }

            // The first failure of this call counts toward the switch threshold before any retry
            // is made.
            recordCurrentExceptionTime(uuid)

            //网络异常，开始重试，更新当前重试次数
            if (mLog) Log.d(sTag, "开始网络重试----$uuid----")

            //切换线路前的次数，单次有效
            val currentRetryCount = getCurrentRetryCount(retryUrl, uuid)

            // Zero when no config key matches; retrying is then skipped and the backup check
            // follows directly.
            val requestRetryCount = configRetryCount(retryUrl, uuid)
            val canRetry = requestRetryCount > 0

            if (mLog) {
                Log.d(
                    sTag,
                    "重试次数----判断----$uuid----" + "次数：$currentRetryCount----是否可重试：$canRetry---最大重试次数：$requestRetryCount"
                )
            }
            // The counter is shared per path across calls, and only a successful backup request
            // resets it, never a successful retry. Example: with a limit of 3 and a stored 0, the
            // call gets three retries and leaves 3 stored; the next failing call sees 3 <= 3 and
            // runs zero retries.
            if (canRetry && currentRetryCount <= requestRetryCount) {
                val surRetryCount = requestRetryCount - currentRetryCount
                for (i in 0 until surRetryCount) {
                    if (mLog) Log.d(
                        sTag,
                        "重试次数<=最大重试次数，重新发起网络请求----$uuid----" + "第${i + 1}次"
                    )
                    // The counter is stored before the attempt is sent, so an attempt that throws
                    // still uses up its slot.
                    setCurrentRetryCount(retryUrl, uuid, currentRetryCount + i + 1)
                    try {
                        // The previous response is closed to release its body. response is nulled
                        // before proceeding, so a throwing retry leaves null rather than a closed
                        // response.
                        response?.close()
                        response = null
                        val retryResponse = chain.proceed(request)
                        response = retryResponse
                        // The first 2xx retry is returned at once and the remaining attempts are
                        // skipped.
                        if (retryResponse.isSuccessful) {
                            return retryResponse
                        } else {
                            // Each failed retry, whether by code or by exception, adds one
                            // timestamp. With a limit of 3 and every attempt failing, this call
                            // alone adds four.
                            recordCurrentExceptionTime(uuid)
                        }
                    } catch (e: Exception) {
                        recordCurrentExceptionTime(uuid)
                        mExceptionCallBack?.onException(request, e)
                    }
                }
            }
            if (mLog) Log.d(sTag, "检查备用线路配置----$uuid")

            // Looked up from originUrl, so a call already rewritten by the host map searches the
            // backups of its original host.
            val backUpUrl: String? = getUsefulBackupUrl(originUrl, uuid)
            if (backUpUrl.isNullOrEmpty()) {
                if (mLog) Log.d(sTag, "不存在可用的备用线路----$uuid")
                //不存在备用线路的
                if (mLog) Log.d(sTag, "提示异常----$uuid")
                // The exception from the first attempt is thrown even if the retries produced
                // responses. If the first attempt gave a response but the last retry threw,
                // response is null and the request is sent once more with no further handling.
                if (isException && exceptionInfo != null) throw exceptionInfo
                return response ?: chain.proceed(request)
            }

            if (mLog) Log.d(
                sTag,
                "存在可用的备用线路----$uuid----backupUrl(备用线路) = $backUpUrl"
            )

            // 检查是否网络异常
            val currentExceptionCount =
                countExceptionsWithinOneMinute(uuid = uuid, minutes = maxExceptionCountMin)

            if (mLog) Log.d(
                sTag,
                "检查${maxExceptionCountMin}分钟内网络异常次数----$uuid----maxExceptionCount(最大异常次数)：${this.maxExceptionCount}----maxExceptionCountMin(最大异常时间范围)：${
                    maxExceptionCountMin
                }currentExceptionCount(当前异常次数)：${currentExceptionCount}"
            )
            // A switch needs strictly more failures than maxExceptionCount inside the window. With
            // the defaults of 10 and one minute, the 11th timestamp newer than 60 000 ms ago
            // triggers it. Below that, the held result is returned as in the no-backup case.
            if (currentExceptionCount <= maxExceptionCount) {
                //未超过最大异常次数，不切换线路
                if (mLog) Log.d(
                    sTag,
                    "是否超过${maxExceptionCount}次异常----$uuid----" + "没超过"
                )
                if (isException && exceptionInfo != null) throw exceptionInfo
                return response ?: chain.proceed(request)
            }

            // Maps the original host to the backup host, so later calls to that host are rewritten
            // at the start of intercept.
            updateCurrentSwitchHosts(uuid, originUrl, backUpUrl)

            // oldHost is taken from retryUrl, which may already be a switched host, while the map
            // key above uses the original host.
            backupUrlListener?.changeBackupUrl(
                currentUrl = retryUrl,
                uuid = uuid,
                oldHost = Uri.parse(retryUrl).host ?: "",
                newHost = Uri.parse(backUpUrl).host ?: ""
            )

            if (mLog) {
                Log.d(
                    sTag, "是否超过${maxExceptionCount}次异常----$uuid----超过----"
                )
            }

            // In this mode the current call still ends with its own failure; only later calls
            // reach the new host.
            if (switchHostAndResponse) {
                if (mLog) {
                    Log.d(
                        sTag,
                        "切换当前配置线路并返回不请求----$uuid----"
                    )
                }
                if (isException && exceptionInfo != null) throw exceptionInfo
                return response ?: chain.proceed(request)
            } else {
                // Built from request, so method, headers and body of the possibly switched request
                // are kept and only the URL changes to the backup.
                val backupRequest = request.newBuilder().url(backUpUrl).build()
                var backUpResponse: Response? = null
                var isChangeException = false
                var isChangeExceptionInfo: java.lang.Exception? = null
                try {
                    // Any response still open from the first attempt or the last retry is closed
                    // before the backup call.
                    response?.close()
                    backUpResponse = chain.proceed(backupRequest)
                    // A non-2xx backup response counts as one more failure but is still returned
                    // to the caller.
                    if (!backUpResponse.isSuccessful) {
                        recordCurrentExceptionTime(uuid)
                    }
                } catch (e: Exception) {
                    isChangeExceptionInfo = e
                    recordCurrentExceptionTime(uuid)
                    mExceptionCallBack?.onException(backupRequest, e)
                    isChangeException = true
                }
                val isChangeSuccess = backUpResponse?.isSuccessful ?: false
                if (mLog) Log.d(sTag,
                    "是否切换成功----$uuid----" +
                            "isChangeSuccess:$isChangeSuccess" +
                            "----isChangeException:$isChangeException" +
                            "----isChangeExceptionInfo:${isChangeExceptionInfo}" +
                            "-----isChangeExceptionInfo:$isChangeExceptionInfo")
                // Resetting the shared counter gives the next failures the full configured retries
                // again; the key ignores the host, so the switched and the original URL share one
                // counter.
                if (isChangeSuccess) {
                    if (mLog) Log.d(
                        sTag,
                        "重置重试次数----$uuid----"
                    )
                    //如果切换成功，重置重试次数
                    setCurrentRetryCount(retryUrl, uuid, 0)
                } else {
                    if (mLog) Log.d(sTag, "切换失败----$uuid----" + "----提示异常")
                }

                // Only the backup's exception or response is given back from here; the first
                // attempt's exception is dropped.
                if (isChangeException && isChangeExceptionInfo != null) throw isChangeExceptionInfo
                return backUpResponse ?: chain.proceed(backupRequest)
            }
        } catch (e: Exception) {
            if (mLog) Log.d(sTag, "intercept(重试和切换线路拦截器)----e = $e")
            // Every exception thrown above, including the held ones, ends up here. An IOException
            // propagates, while any other exception is logged and replaced by a fresh, unhandled
            // proceed of the original request below.
            if (e is java.io.IOException) throw e
        }
        return chain.proceed(chain.request())
    }

    /**
     * 最大重试次数，超过最大次数的使用备用线路重试
     * retryUrlCountConfig：重试配置，可以配置多个
     */
    private fun configRetryCount(url: String, uuid: String): Int {
        // Every entry is scanned, and each key found inside the host-less URL overwrites count.
        // When several keys match, the last one in the map's iteration order wins. Example: a key
        // "/query/" with value 3 matches ":/v1/query/list" and yields 3.
        var count = 0
        val urlExceptHost = getUrlExceptHost(url, uuid)
        retryUrlCountConfig?.entries?.forEach {
            if (urlExceptHost.contains(it.key)) {
                count = it.value
            }
        }
        if (logSwitch) Log.d(
            sTag,
            "requestRetryCount(获取最大重试次数)----uuid = $uuid" +
                    ", url = $url" +
                    ", urlExceptHost = $urlExceptHost" +
                    ", count = $count" +
                    ", retryUrlCountConfig = ${if (retryUrlCountConfig.isNullOrEmpty()) "null" else Gson().toJson(retryUrlCountConfig)}"
        )
        return count
    }

    /**
     * 获取url对应host的备用host
     * //http://host1.com/xxx/yyy/zzz
     */
    private fun getUsefulBackupUrl(originUrl: String, uuid: String): String? {
        var backupUrl: String? = null
        // With no listener no backup is returned, because the listener decides which backups are
        // free.
        backupUrlListener?.let { listener ->
            val originHost = Uri.parse(originUrl).host
            // The exact host string is the lookup key; a host with no entry, or a null backup map,
            // gives null.
            if (originHost != null && backupUrls != null) {
                if (logSwitch) Log.d(
                    sTag,
                    "getBackupUrl(获取备用线路)----uuid：$uuid" + "backupUrls = ${Gson().toJson(backupUrls)}"
                )
                backupUrls!![originHost]?.let {
                    for (host in it) {
                        // Backups are tried in list order, and the first one the listener does not
                        // mark as used is taken; if all are used, the result stays null.
                        if (!listener.checkBackupUrlIsUsed(originUrl, host, uuid)) {
                            // Only the first occurrence of the host text, the authority, is swapped.
                            backupUrl = originUrl.replaceFirst(originHost, host)
                            break
                        }
                    }
                }
            }
        }
        if (logSwitch) Log.d(
            sTag,
            "getBackupUrl(获取备用线路)----uuid：$uuid" +
                    "----originUrl：$originUrl" +
                    "backupUrl = $backupUrl"
        )
        return backupUrl
    }

    /**
     * 获取不包含host的url
     */
    private fun getUrlExceptHost(url: String, uuid: String): String {
        val host = Uri.parse(url).host
        val scheme = Uri.parse(url).scheme
        var urlExceptHostAndScheme = ""
        // With no scheme the result stays empty whatever the host, so all such URLs share one key.
        if (scheme != null) {
            //替换url中的scheme
            urlExceptHostAndScheme = url.replace(scheme, "")
        }
        if (host != null) {
            //替换url中的host
            urlExceptHostAndScheme = urlExceptHostAndScheme.replace(host, "")
        }
        // Port and query text are kept, so the same path with different query values gets separate
        // retry counters and separate config matches.
        urlExceptHostAndScheme = urlExceptHostAndScheme.replace("///", "/")
        if (logSwitch) Log.d(
            sTag, "getUrlExceptHost(获取不包含host的url)----uuid:$uuid" +
                    ", url:$url" +
                    ", urlExceptHostAndScheme:$urlExceptHostAndScheme"
        )
        return urlExceptHostAndScheme
    }

    //记录异常发生的时间
    private val exceptionTimes: LinkedList<Long> = LinkedList()

    //按不包含host的url记录当前重试次数
    private var currentRetryCountList: MutableMap<String, Int> = HashMap()

    private fun getCurrentSwitchConfigUrl(url: String, uuid: String): String {
        var switchUrl = ""
        if (currentSwitchHosts.isNullOrEmpty()) {
            if (logSwitch) Log.d(
                sTag, "getCurrentSwitchHost(获取当前切换线路)----uuid:$uuid" +
                        ", url:$url" +
                        ", currentSwitchHosts.isNullOrEmpty"
            )
            return ""
        }
        val host = Uri.parse(url).host
        host?.let {
            val currentSwitchHost =
                currentSwitchHosts!![it]//xxx.com ----- yyy.com
            currentSwitchHost?.let { switchHost ->
                switchUrl = url.replaceFirst(it, switchHost)
            }
        }

        if (logSwitch) Log.d(
            sTag, "getCurrentSwitchHost(获取当前切换线路)----uuid:$uuid" +
                    "----url = $url" +
                    ", switchUrl = $switchUrl" +
                    ", currentSwitchHosts = ${if (currentSwitchHosts.isNullOrEmpty()) "null" else Gson().toJson(currentSwitchHosts)}"
        )
        return switchUrl
    }

    /** 修改当前切换线路：key为原host，value为备用host */
    @Synchronized
    private fun updateCurrentSwitchHosts(uuid: String, url: String, backupUrl: String) {
        //"http://host1.com/xxx/yyy/zzz"
        // key:host_key     value:host_new
        val key: String? = Uri.parse(url).host //xxx.com
        // The pair original host to backup host is added or overwritten; the listener receives the
        // map object itself, so later switches change the map it holds.
        val value: String? = Uri.parse(backupUrl).host //yyy.com
        // The map is created on the first switch when none was configured.
        if (currentSwitchHosts == null) currentSwitchHosts = HashMap()
        if (key != null && value != null && currentSwitchHosts != null) {
            currentSwitchHosts!![key] = value
            backupUrlListener?.updateCurrentSwitchHosts(
                currentUrl = url,
                uuid = uuid,
                currentSwitchHost = currentSwitchHosts!!
            )
        }
        if (logSwitch) Log.d(
            sTag,
            "updateCurrentSwitchHosts(修改当前切换线路)----uuid:$uuid" +
                    ", url = $url" +
                    ", backupUrl = $backupUrl" +
                    ", currentSwitchHosts = ${if (currentSwitchHosts.isNullOrEmpty()) "null" else Gson().toJson(currentSwitchHosts)}"
        )
    }

    /** 获取当前url的重试次数 */
    @Synchronized
    private fun getCurrentRetryCount(url: String, uuid: String): Int {
        val urlExceptHost = getUrlExceptHost(url, uuid)
        // A path seen for the first time gets a 0 entry, so the map holds one entry per host-less
        // URL that ever reached the retry step.
        if (!currentRetryCountList.containsKey(urlExceptHost)) currentRetryCountList[urlExceptHost] = 0
        val retryCount = currentRetryCountList[urlExceptHost] ?: 0
        if (logSwitch) Log.d(
            sTag, "getRetryCount(获取重试次数)----uuid:$uuid" +
                    ", url:$url" +
                    ", urlExceptHost:$urlExceptHost" +
                    ", retryCount:$retryCount" +
                    ", retryCountRequestUUIDList:${
                        Gson().toJson(currentRetryCountList)
                    }"
        )
        return retryCount
    }

    /**
     * 设置重试次数
     */
    @Synchronized
    private fun setCurrentRetryCount(url: String, uuid: String, retryCount: Int) {
        // The count is written under the host-less key, so a reset after a backup switch also
        // covers the original host's URL with the same path.
        val urlExceptHost = getUrlExceptHost(url, uuid)
        currentRetryCountList[urlExceptHost] = retryCount
        if (logSwitch) Log.d(
            sTag, "reSetRetryCount(重置重试次数)----uuid:$uuid" +
                    ", urlExceptHost:$urlExceptHost" +
                    ", retryCountRequestUUIDList : ${Gson().toJson(currentRetryCountList)}"
        )
    }

    /**
     * 记录异常的具体时间值。
     * 如果固定时间内记录多余最大异常超出次数，需要切换其他的备用线路
     */
    @Synchronized
    private fun recordCurrentExceptionTime(uuid: String) {
        val currentTime = System.currentTimeMillis()
        exceptionTimes.add(currentTime)
        // 控制列表大小，防止内存溢出，注意这个的数目需要大于具体的异常异常次数
        if (exceptionTimes.size > maxExceptionCount + 10) {
            // Only the oldest entry is removed, one per call. With the default 10 the list holds
            // at most 20 timestamps, enough for the window count to exceed the threshold.
            exceptionTimes.removeFirst()
        }
        if (logSwitch) Log.d(
            sTag,
            "recordExceptionTime(记录异常时间)----uuid = ${uuid}----exceptionTimes = ${
                Gson().toJson(exceptionTimes)
            }"
        )
    }

    /**
     * 计算指定分钟数内的异常次数，默认一分钟
     */
    @Synchronized
    private fun countExceptionsWithinOneMinute(minutes: Int = 1, uuid: String): Int {
        val currentTime = System.currentTimeMillis()
        // The window is minutes × 60 000 ms before now; with maxExceptionCountMin 2 that is 120
        // 000 ms. Only timestamps strictly newer than that border are counted.
        val oneMinuteAgo = currentTime - (1 * 60 * 1000 * minutes)
        val iterator = exceptionTimes.iterator()
        var count = 0
        // The whole list is scanned because entries are pruned only by the size cap, never by age.
        while (iterator.hasNext()) {
            val exceptionTime = iterator.next()
            if (exceptionTime > oneMinuteAgo) {
                count++
            }
        }
        if (logSwitch) Log.d(
            sTag,
            "countExceptionsWithinOneMinute(一分钟内异常次数)----uuid = ${uuid}----count = $count----exceptionTimes = ${
                Gson().toJson(exceptionTimes)
            }"
        )
        return count
    }

    /**
     * 备用线路监听
     */
    interface BackupUrlListener {

        /**
         * 检查备用线路是否已经使用，返回true则跳过该备用线路
         */
        fun checkBackupUrlIsUsed(url: String, backupUrl: String, uuid: String): Boolean

        /**
         * @param currentUrl   旧线路
         * @param uuid         uuid
         * @param oldHost      旧host
         * @param newHost      新host
         * 切换到备用线路时回调
         */
        fun changeBackupUrl(currentUrl: String, uuid: String, oldHost: String, newHost: String)

        /**
         * 当前切换线路配置修改后回调
         */
        fun updateCurrentSwitchHosts(
            currentUrl: String,
            uuid: String,
            currentSwitchHost: MutableMap<String, String>
        )
    }
}
