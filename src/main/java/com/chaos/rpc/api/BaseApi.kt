/*
 * Declares Retrofit endpoints for app-wide services: update config, file upload, ticket,
 * translation, tag query, gateway, encryption factor and ride info. Each method POSTs a
 * caller-built RequestBody to a path relative to the Retrofit base URL. It returns an RxJava
 * Observable that emits the BaseResponse parsed into the named bean.
 */
package com.chaos.rpc.api

import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.bean.AppUpdateBean
import com.chaos.rpc.bean.BlueAndGreenBean
import com.chaos.rpc.bean.DriverOrderStatusBean
import com.chaos.rpc.bean.EncryptFactorBean
import com.chaos.rpc.bean.MultipleFileResultBean
import com.chaos.rpc.bean.OpenWebBean
import com.chaos.rpc.bean.TokenBean
import com.chaos.rpc.bean.TranslationBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * No method builds fields or encoding itself, so the caller must put all parameters into the
 * RequestBody.
 */
interface BaseApi {
    /**
     * 获取App更新配置
     */
    @POST("app/config/v1/get.do")
    fun uploadApp(@Body requestBody: RequestBody):Observable<BaseResponse<AppUpdateBean>>

    /**
     * 上传照片
     */
    @POST("app-composition/file/batchUpload")
    fun uploadPhotos(@Body requestBody: RequestBody):Observable<BaseResponse<MultipleFileResultBean>>

    // 上传图片 boss端
    @POST("app-composition/file/batchUpload?group=boss")
    fun uploadPhotosBoss(@Body requestBody: RequestBody):Observable<BaseResponse<MultipleFileResultBean>>

    /**Im服务上报信息 */
    @POST("limi-im/chat/version/reportAppInfo")
    fun reportAppInfo(@Body requestBody: RequestBody):Observable<BaseResponse<String>>

    /**申请Ticket*/
    @POST("authcenter/apply/ticket.do")
    fun creatTicket(@Body requestBody: RequestBody):Observable<BaseResponse<TokenBean>>

    /**
     * Returns a TranslationBean inside the BaseResponse. Nothing about the request layout is fixed
     * here.
     */
    @POST("app/mobile-app-composition/translation")
    fun translation(@Body requestBody: RequestBody):Observable<BaseResponse<TranslationBean>>

    /**
     * The path is absolute from the base URL like the others, so it does not depend on any other
     * endpoint's prefix.
     */
    @POST("warehouse/tag/blueAndGreen/query.do")
    fun blueAndGreenQuery(@Body requestBody: RequestBody):Observable<BaseResponse<BlueAndGreenBean>>

    /**
     * Unlike the plain uploads, this gateway call returns an OpenWebBean, so whatever feeds it
     * must expect that type.
     */
    @POST("limi-open/gateway.do")
    fun openWeb(@Body requestBody: RequestBody):Observable<BaseResponse<OpenWebBean>>

    /**
     * 获取加密因子
     */
    @POST("operator/login/encryption/factor.do")
    fun getTransferKeys(@Body requestBody: RequestBody):Observable<BaseResponse<EncryptFactorBean>>

    /**查询司机订单信息*/
    @POST("limi-go-now/taxi/passenger/ride/queryBannerAppRideInfoByOrderNo")
    fun queryDriverOrderMsg(@Body requestBody: RequestBody):Observable<BaseResponse<DriverOrderStatusBean>>

}
