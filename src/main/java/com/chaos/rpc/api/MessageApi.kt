/*
 * Declares the Retrofit endpoints used by MessageLoader for station letters: list, detail, read
 * status, count and unread count. All are POSTs whose RequestBody MessageLoader builds from a
 * field map. The detail, read and both count calls all parse into MessageBean, while only the list
 * parses into a BaseListData page.
 */
package com.chaos.rpc.api

import com.chaos.net_utils.net.BaseListData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.bean.MessageBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Method names must stay in step with the MessageLoader calls, including the spelling messgeList.
 */
interface MessageApi {

    /**
     * 消息列表
     */
    @POST("notification/app/stationLetter/list.do")
    fun messgeList(@Body requestBody: RequestBody):Observable<BaseResponse<BaseListData<MessageBean>>>

    /**
     * 查询消息详情
     */
    @POST("notification/app/stationLetter/detail.do")
    fun messageDetail(@Body requestBody: RequestBody):Observable<BaseResponse<MessageBean>>

    /**
     * 更新消息已读
     */
    @POST("notification/app/stationLetter/updateReadStatus.do")
    fun messageRead(@Body requestBody: RequestBody):Observable<BaseResponse<MessageBean>>

    /**
     * 消息数
     */
    @POST("notification/app/stationLetter/count.do")
    fun messageCount(@Body requestBody: RequestBody):Observable<BaseResponse<MessageBean>>

    /**
     * 消息未读数
     */
    @POST("notification/app/stationLetter/countUnreadMessage.do")
    fun messageCounts(@Body requestBody: RequestBody):Observable<BaseResponse<MessageBean>>
}
