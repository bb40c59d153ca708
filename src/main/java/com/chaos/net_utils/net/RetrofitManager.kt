/*
 * Sets up the HTTP stack. The nested Builder stores a base URL, interceptors, DNS and a retry
 * setting in this singleton's fields, and getService reads those fields to create a Retrofit
 * service. Each getService call builds a new Retrofit and OkHttpClient from the current fields, so
 * Builder calls must come before creating any service that should see them. baseUrl must be set
 * first, or reading the lateinit field throws. One logging interceptor instance is shared by every
 * client built here.
 */
package com.chaos.net_utils.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Added in call order after the header interceptor and before logging; duplicates are kept.
     */
    private var mInterceptors = mutableListOf<Interceptor>()
    /**
     * Registered as network interceptors, which OkHttp runs after all application interceptors.
     */
    private var mNetInterceptors = mutableListOf<Interceptor>()
    private var mHeaderInterceptor: Interceptor? = null
    /**
     * Added as the final application interceptor, after the logging one.
     */
    private var mLastInterceptor: Interceptor? = null
    private lateinit var mBaseUrl: String
    private var mDns: Dns? = null
    /**
     * Reused by every client; getOkHttp resets its level to BODY on each build.
     */
    private val myHttpLoggingInterceptor: MyHttpLoggingInterceptor = MyHttpLoggingInterceptor()
    private var mRetryOnConnectionFailure: Boolean = true;

    /**
     * Each setter writes straight into the manager's fields and returns this same object for
     * chaining; no value is checked.
     */
    object Builder {
        fun baseUrl(baseUrl: String): Builder {
            mBaseUrl = baseUrl
            return Builder
        }

        fun interceptorHead(i: Interceptor): Builder {
            mHeaderInterceptor = i
            return Builder
        }

        fun interceptor(interceptor: Interceptor): Builder {
            mInterceptors.add(interceptor)
            return Builder
        }

        fun interceptorLast(i: Interceptor): Builder {
            mLastInterceptor = i
            return Builder
        }

        fun interceptorNet(interceptor: Interceptor): Builder {
            mNetInterceptors.add(interceptor)
            return Builder
        }

        fun setDns(dns: Dns): Builder {
            mDns = dns
            return Builder
        }

        fun setRetryOnConnectionFailure(b: Boolean): Builder {
            mRetryOnConnectionFailure = b
            return Builder
        }
    }

    /**
     * Builds a fresh Retrofit and client per call, so services created earlier keep the settings
     * they were built with.
     */
    fun <T> getService(service: Class<T>): T {
        return getRetrofit().create(service)
    }

    /**
     * 将Post请求body解析为JSON后重新序列化提交
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        // Needs a request body, because the non-null assertion throws otherwise. The body is
        // parsed as a JSON object into a map and serialized again, and the request always goes on
        // as a POST with a JSON content type.
        return Interceptor {
            val request = it.request()
            val originalBody = request.body()!!
            val options = Buffer()
            originalBody.writeTo(options)
            //填充新的请求body
            val oldBody: Map<String, Any> = Gson().fromJson(
                options.readUtf8() ?: "",
                object : TypeToken<Map<String, Any>>() {}.type
            )
            val dotOkBody = Gson().toJson(oldBody)
            val newRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                dotOkBody
            )
            it.proceed(request.newBuilder().post(newRequestBody).build())
        }
    }


    /**
     * Both RxJava2 and coroutine call adapters are registered, so service methods may return
     * either kind; Gson converts the bodies.
     */
    private fun getRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(mBaseUrl)
        .client(getOkHttp())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun getOkHttp(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Application interceptors run in the order added: header, general list, logging, then
        // last.
        mHeaderInterceptor?.let {
            builder.addInterceptor(it)
        }
        mInterceptors.forEach {
            builder.addInterceptor(it)
        }

        builder.retryOnConnectionFailure(mRetryOnConnectionFailure);

        myHttpLoggingInterceptor.level = MyHttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(myHttpLoggingInterceptor)
        mLastInterceptor?.let {
            builder.addInterceptor(it)
        }

        mNetInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        mDns?.let {
            builder.dns(it)
        }

        // Connect, read and write each time out after 20 seconds.
        return builder.connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()

    }

    /**
     * Stored on the shared logging instance that every client built here holds.
     */
    fun setLoggingCallBack(callback: MyHttpLoggingInterceptor.ExceptionCallBack) {
        myHttpLoggingInterceptor.mExceptionCallBack = callback
    }
}
