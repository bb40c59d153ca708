/*
 * Wraps any throwable in a plain Exception whose message comes from the caller's callback, logging
 * the original first.
 */
package com.chaos.net_utils.scheduler

import android.util.Log

/**
 * @Description: 异常转换器
 */
object ExceptionConverter{

    fun convert(e: Throwable, callBack: ExceptionMsgCallBack): Exception {
        Log.d("ExceptionConverter", "e:" + e)
        val msg = callBack.onCatch(e)
        return Exception(msg)
    }

    interface ExceptionMsgCallBack {
        fun onCatch(e: Throwable): String
    }

}
