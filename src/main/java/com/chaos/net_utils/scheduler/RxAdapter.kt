/*
 * Builds RxJava transformers for request streams: one subscribes on the IO scheduler and delivers
 * on the Android main thread, and the other checks items and normalizes errors. In the error
 * transformer, StreamHandler turns a BaseResponse with a non-success code into a CustException
 * error. retryWhen then lets the caller's handler decide whether to resubscribe. Any error that
 * remains goes to ExceptionHandler, which passes CustException unchanged and rewraps other errors
 * through ExceptionConverter.
 */
package com.chaos.net_utils.scheduler

import com.chaos.net_utils.net.BaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object RxAdapter {

    /**
     * 全局异常处理
     */
    fun <T : Any> exceptionTransformer(hadler: Function<in Observable<Throwable>, out ObservableSource<*>>, callBack: ExceptionConverter.ExceptionMsgCallBack): ObservableTransformer<T, T> {
        // The order matters: code errors from flatMap reach retryWhen, so the handler may retry on
        // a CustException too, and only errors left after retrying are converted.
        return ObservableTransformer { observable ->
            observable
                    .flatMap(StreamHandler<T>())
                    .retryWhen(hadler)
                    .onErrorResumeNext(ExceptionHandler<T>(callBack))
        }
    }

    /**
     * The default message is the throwable's toString, for example the class name followed by its
     * message.
     */
    fun <T : Any> exceptionTransformer(hadler: Function<in Observable<Throwable>, out ObservableSource<*>>): ObservableTransformer<T, T> {
        return exceptionTransformer(hadler, object : ExceptionConverter.ExceptionMsgCallBack {
            override fun onCatch(e: Throwable): String {
                return e.toString()
            }
        })
    }

    /**
     * 指定线程操作
     */
    fun <T : Any> schedulersTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    class StreamHandler<T : Any> : Function<T, Observable<T>> {
        @Throws(Exception::class)
        override fun apply(baseResponse: T): Observable<T> {
            return handle(baseResponse)
        }

        /**
         * 根据 Code 处理的事件
         */
        private fun handle(source: T): Observable<T> {
            when (source) {
                is BaseResponse<*> -> {
                    // "00000" 为成功状态码
                    val (_code, msg) = source
                    return if (_code == "00000") {
                        //服务器请求成功,正常返回数据
                        Observable.just(source)
                    } else Observable.error(CustException(_code, msg))
                }
                else -> {
                    return Observable.just(source)

                }
            }

        }
    }

    /**
     * 错误统一处理转化
     */
    class ExceptionHandler<T : Any>(callBack: ExceptionConverter.ExceptionMsgCallBack) : Function<Throwable, Observable<T>> {
        var mCallBack: ExceptionConverter.ExceptionMsgCallBack? = null

        init {
            this.mCallBack = callBack
        }

        override fun apply(throwable: Throwable): Observable<T> {
            return handle(throwable)
        }

        private fun handle(e: Throwable): Observable<T> {
            var resultE: Throwable = e
            // A CustException passes through so its code and message survive; any other error
            // becomes a plain Exception that carries only the callback's text.
            if (e !is CustException && mCallBack != null) {
                resultE = ExceptionConverter.convert(e, mCallBack!!)
            }
            return Observable.error(resultE)
        }
    }

}
