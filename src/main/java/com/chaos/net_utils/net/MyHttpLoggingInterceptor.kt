/*
 * An OkHttp interceptor that writes the request line, headers and body to the debug log, passes
 * the call down the chain, and then logs the response status and up to one megabyte of its body.
 * mISDebug lives in the companion and is shared by every instance. level and mExceptionCallBack
 * belong to each instance and are read on each call.
 */
package com.chaos.net_utils.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and response at the set level while mISDebug is on, and hands a failed call
 * to mExceptionCallBack before rethrowing it.
 */
class MyHttpLoggingInterceptor : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    interface ExceptionCallBack {
        fun onException(request: Request, e: Exception)
    }

    var level: Level = Level.NONE
    var mExceptionCallBack: ExceptionCallBack? = null

    companion object {
        const val TAG = "HttpLog"
        var mISDebug: Boolean = false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Computed once per call, so the request and response logging agree even if mISDebug or
        // level change while the call runs.
        val log = mISDebug && level != Level.NONE
        if (log) {
            Log.d(TAG, "--> ${request.method()} ${request.url()}")
            if (level == Level.HEADERS || level == Level.BODY) Log.d(TAG, request.headers().toString())
            if (level == Level.BODY) {
                request.body()?.let {
                    // Multipart bodies are skipped, so upload payloads are never written into a
                    // buffer for the log.
                    if (it !is okhttp3.MultipartBody) {
                        val buffer = Buffer()
                        it.writeTo(buffer)
                        Log.d(TAG, buffer.readUtf8())
                    }
                }
            }
        }
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            if (log) Log.d(TAG, "<-- HTTP FAILED: $e")
            mExceptionCallBack?.onException(request, e)
            throw e
        }
        if (log) {
            Log.d(TAG, "<-- ${response.code()} ${request.url()}")
            // peekBody copies at most 1024 × 1024 bytes (1 MiB) without consuming the body, so the
            // caller can still read the whole response.
            if (level == Level.BODY) Log.d(TAG, response.peekBody(1024 * 1024).string())
        }
        return response
    }
}
