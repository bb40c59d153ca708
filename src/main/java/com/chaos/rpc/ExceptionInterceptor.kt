/*
 * Inspects each HTTP 200 body as JSON and may swap it for a small text/plain JSON of code and
 * message. For bodies with rspCd and rspInf, two codes read version and link from data, notify the
 * optional UpdateCallBack and return that error body. Other non-success codes fill a placeholder,
 * pass the message through when the static flag is set, or take code and message from the first
 * data array element. Unmatched responses return unchanged.
 */
package com.chaos.rpc

import com.chaos.rpc.bean.ErrorBean
import com.chaos.rpc.bean.VersionBean
import com.google.gson.Gson
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * description:处理异常和版本升级
 */
class ExceptionInterceptor : Interceptor {

    /**
     * This static flag is shared by every interceptor instance and is read only for non-success
     * codes whose rspType is not "1".
     */
    companion object {
        /**
         * 是否拦截异常消息
         */
        var isChachExcptionMsg: Boolean = false
    }

    /**
     * This listener is optional; when it is null, the version branch still rewrites the body.
     */
    var mUpdateCallBack: UpdateCallBack? = null

    fun setUpdateCallBack(callBack: UpdateCallBack) {
        this.mUpdateCallBack = callBack
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val mRequest = chain.request()
        val mResponse = chain.proceed(mRequest)

        // Other statuses skip all checks and reach the final return untouched.
        if (mResponse.code() == 200) {
            val body = mResponse.body()
            val result = jsonToString(body!!)

            // This is a plain substring test done before parsing, so the two words appearing
            // anywhere in the text, even inside values, lead into this branch.
            if (result.contains("rspCd") && result.contains("rspInf")) {
                val rspCd = JSONObject(result).getString("rspCd")
                if (rspCd == "G1098" || rspCd == "G1097") {
                    val rspInf = JSONObject(result).getString("rspInf")
                    //返回最新版本号和新地址
                    val dataObject = JSONObject(result).getJSONObject("data")
                    val version = dataObject.getString("version")
                    val update_link = dataObject.getString("link")
                    // Example: rspInf "Update to {version}" with version "2.1" gives "Update to
                    // 2.1" for the callback, while the returned body keeps the unreplaced rspInf.
                    val replaceRspInf = rspInf.replace("{version}", version)
                    val versionBean = VersionBean(update_link, replaceRspInf, version, rspCd)
                    mUpdateCallBack?.update(versionBean)

                    val errorBean = ErrorBean(rspCd, rspInf)
                    val json = Gson().toJson(errorBean)
                    val mediaType = MediaType.parse("text/plain")
                    val mBody = ResponseBody.create(mediaType, json)
                    return mResponse.newBuilder().body(mBody).build()
                }else {
                    // Non-success codes try two rewrites in order, and exceptions in the first,
                    // such as a missing data object, are swallowed so the second still runs.
                    if (rspCd != "00000") {
                        val jObject = JSONObject(result)
                        try {
                            if (JSONObject(result).has("rspType")) {
                                val rspType = jObject.getString("rspType")
                                if (rspType == "1") {
                                    val rspInfMsg = jObject.getString("rspInf")
                                    val rspCode = rspCd
                                    val dataObj = jObject.getJSONObject("data")
                                    // Only the first key of data serves as the placeholder: with
                                    // data {"amount":"5"}, "{amount}" in rspInf becomes "5".
                                    val dataKey = dataObj.names().get(0).toString()
                                    val key = "{" + dataKey + "}"
                                    val value = dataObj.getString(dataKey)
                                    var rspInfE = rspInfMsg.replace(key, value)
                                    val errorBean = ErrorBean(rspCode, rspInfE)
                                    val gson = Gson()
                                    val json = gson.toJson(errorBean)
                                    val mediaType = MediaType.parse("text/plain")
                                    val mBody = ResponseBody.create(mediaType, json)
                                    return mResponse.newBuilder().body(mBody).build()
                                } else {
                                    // Other rspType values rewrite the body only while the flag is
                                    // on; otherwise control falls through to the data array
                                    // attempt.
                                    if (isChachExcptionMsg) {
                                        val rspInfMsg = jObject.getString("rspInf")
                                        var rspCode = rspCd

                                        var errorBean = ErrorBean(rspCode, rspInfMsg)
                                        val gson = Gson()
                                        var json = gson.toJson(errorBean)
                                        val mediaType = MediaType.parse("text/plain")
                                        val mBody = ResponseBody.create(mediaType, json)
                                        return mResponse.newBuilder().body(mBody).build()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }

                        // getJSONArray throws when data is missing or not an array, so the catch
                        // turns this into a no-op; otherwise the first element supplies rspInf and
                        // rspCode.
                        try {
                            val jsonArray = jObject.getJSONArray("data")
                            if (jsonArray != null) {
                                val result = jsonArray.get(0).toString()
                                val rspInfMsg = JSONObject(result).getString("rspInf")
                                val rspCode = JSONObject(result).getString("rspCode")
                                val errorBean = ErrorBean(rspCode, rspInfMsg)
                                val gson = Gson()
                                val json = gson.toJson(errorBean)
                                val mediaType = MediaType.parse("text/plain")
                                val mBody = ResponseBody.create(mediaType, json)
                                return mResponse.newBuilder().body(mBody).build()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        return mResponse
    }

    private fun jsonToString(body: ResponseBody): String {
        val source = body.source()
        // The whole body is buffered and a clone is read, so the original bytes stay unconsumed
        // for the returned response; the charset comes from Content-Type and defaults to UTF-8.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()
        val contentType = body.contentType()
        val charset = if (contentType != null) contentType.charset(Charset.forName("UTF-8")) else Charset.forName("UTF-8")
        return buffer.clone().readString(charset)
    }

    interface UpdateCallBack {
        fun update(versionBean: VersionBean)
    }
}
