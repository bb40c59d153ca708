/*
 * Declares Retrofit endpoints for in-app chat: conversation and group management, message sending,
 * offline message fetches, quick replies and voice calls. It also holds a few related lookups,
 * such as merchant, rider, launch-page and config queries. Most methods POST a caller-built
 * RequestBody and return an RxJava Observable of BaseResponse. A handful use GET, PUT or DELETE
 * and pass their inputs as query parameters instead of a body.
 */
package com.chaos.rpc.api

import com.chaos.net_utils.net.BaseListData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.rpc.bean.ConfigGetBean
import com.chaos.rpc.bean.GroupFindBean
import com.chaos.rpc.bean.GroupLastMessageBean
import com.chaos.rpc.bean.IMInfoBean
import com.chaos.rpc.bean.LauncherPageConfigBean
import com.chaos.rpc.bean.QuicklyReplyBean
import com.chaos.rpc.bean.QuicklyReplyCommonBean
import com.chaos.rpc.bean.RiderInfoBean
import com.chaos.rpc.bean.SceneCodeBean
import com.chaos.rpc.bean.VoiceCallHandleBean
import com.chaos.rpc.bean.WNIMChatBean
import com.chaos.rpc.bean.WNIMChatCreateBean
import com.chaos.rpc.bean.WNIMCreateGroupChatBean
import com.chaos.rpc.bean.WNIMGroupMemberBean
import com.chaos.rpc.bean.WNIMMerchantBean
import com.chaos.rpc.bean.WNIMOfflineMsgBean
import com.chaos.rpc.bean.WNIMUserBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface WNIMMessageApi {
    /** 消息中心 begin*/
    /**
     * 查找我的会话列表
     */
    @POST("limi-im/chat/list")
    fun chatList(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMChatBean>>>

    /**
     * 根据会话自增id/群id 查询最后一条消息
     */
    @POST("limi-im/c2g/group/lastMessage")
    fun groupLastMessage(@Body requestBody: RequestBody): Observable<BaseResponse<GroupLastMessageBean>>

    /**
     * 拉取群成员(分页)
     */
    @POST("limi-im/c2g/group/member/page")
    fun groupMember(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMGroupMemberBean>>>

    /**
     * im创建群聊
     */
    @POST("limi-im/chat/createGroupChat")
    fun createGroupChat(@Body requestBody: RequestBody): Observable<BaseResponse<WNIMCreateGroupChatBean>>

    /**
     * c2c在线消息发送
     */
    @POST("limi-im/c2c/message/sender/c2c/message")
    fun sendC2cMessage(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 群成员加入
     */
    @POST("limi-im/c2g/group/member/join")
    fun groupMemberJoin(@Body requestBody: RequestBody): Observable<BaseResponse<String>>

    /**
     * c2g在线消息发送
     */
    @POST("limi-im/c2g/message/sender/group/message")
    fun sendGroupMessage(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /** 消息中心 end*/

    // 创建会话，返回新的chatId
    @POST("limi-im/chat/create")
    fun chatCreate(@Body requestBody: RequestBody): Observable<BaseResponse<WNIMChatCreateBean>>

    // c2c,根据订单号查询imNO
    @POST("limi-im/chat/queryByOrderNo")
    fun chatQueryByOrderNo(@Body requestBody: RequestBody): Observable<BaseResponse<WNIMCreateGroupChatBean>>

    // 根据场景获取快捷回复
    @POST("limi-im/chat/quicklyReply/getByScene")
    fun quicklyReplyGetByScene(@Body requestBody: RequestBody): Observable<BaseResponse<List<QuicklyReplyBean>>>

    // c2g,查询用户所属商家信息
    @POST("limi-shop/order/getImOrderInfo")
    fun userMerchantQueryByOrderNo(@Body requestBody: RequestBody): Observable<BaseResponse<WNIMMerchantBean>>

    // 获取客户聊天IMInfo
    @POST("limi-order/app/user/order/im-info")
    fun getIMInfo(@Body requestBody: RequestBody): Observable<BaseResponse<IMInfoBean>>

    // 快捷回复：根据chatId查分组
    @POST("limi-im/chat/getByChat")
    fun quicklyReplyGetByChat(@Body requestBody: RequestBody): Observable<BaseResponse<List<QuicklyReplyCommonBean>>>

    // 发起会话申请
    @POST("limi-im/chat/customerApply/create")
    fun customerApplyCreate(@Body requestBody: RequestBody): Observable<BaseResponse<String>>

    // 判断会话申请是否已存在
    @POST("limi-im/chat/customerApply/exist")
    fun customerApplyExist(@Body requestBody: RequestBody): Observable<BaseResponse<Boolean>>

    // 删除用户chatId
    @DELETE("limi-im/chat/delete")
    fun chatDelete(@Query("chatId") chatId: String,@Query("operatorNo") operatorNo: String): Observable<BaseResponse<Any>>

    // 判断当前用户是否使用wowNow IM
    @POST("limi-im/chat/version/isQuaneRaIM")
    fun isQuaneRaIM(@Body requestBody: RequestBody): Observable<BaseResponse<Boolean>>

    // 更新会话活跃时间
    @PUT("limi-im/chat/updateActiveTime")
    fun updateActiveTime(@Query("chatId") chatId: String, @Query("operatorNo") operatorNo: String, @Query("activeTime") activeTime: String): Observable<BaseResponse<Any>>

    // 根据群id拉取c2g消息
    @POST("limi-im/c2g/fetch/offline/msg")
    fun c2gOfflineMsg(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>

    // 拉取c2g群内最后一条消息
    @GET("limi-im/c2g/fetch/lastMessageAck")
    fun c2gLastMessageAck(@Query("chatId") chatId: String,@Query("operatorNo") operatorNo: String): Observable<BaseResponse<Any>>

    // 根据群id查找群信息
    @GET("limi-im/c2g/group/find")
    fun groupFind(@Query("groupId") groupId: String): Observable<BaseResponse<GroupFindBean>>

    // 创建群+邀请用户
    @POST("limi-im/c2g/group/createAndInvite")
    fun groupCreateAndInvite(@Body requestBody: RequestBody): Observable<BaseResponse<WNIMChatCreateBean>>

    // 获取启动页图片
    @POST("app/mobile-app-composition/app/config/home-page/query")
    fun launcherPagerConfig(@Body requestBody: RequestBody): Observable<BaseResponse<LauncherPageConfigBean>>

    // 获取配置
    @POST("limi-merchant/app/super-app/v2/config/get")
    fun configGet(@Body requestBody: RequestBody): Observable<BaseResponse<ConfigGetBean>>

    // 根据operatorNo查找信息
    @GET("limi-im/c2c/friend/findByOperatorNo")
    fun findByOperatorNo(@Query("operatorNo") operatorNo: String): Observable<BaseResponse<WNIMUserBean>>

    // 生成消息id
    @GET("limi-im/id-server/generate/id?tag=message")
    fun genId(): Observable<BaseResponse<Long>>

    // 根据订单号,拉取c2c消息
    @POST("limi-im/c2c/fetch/offline/msg")
    fun c2cOfflineMsg(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>

    // 拉取c2c最后一条消息
    @POST("limi-im/c2c/fetch/lastMessageAck")
    fun c2cLastMessageAck(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    // 语音通话处理
    @POST("limi-im/c2c/voiceCall/handle")
    fun voiceCallHandle(@Body requestBody: RequestBody): Observable<BaseResponse<VoiceCallHandleBean>>

    // 语音通话挂断
    @POST("limi-im/c2c/voiceCall/hangup")
    fun voiceCallHangup(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    // 根据订单号查骑手信息
    @POST("limi-delivery/app/rider-app/rider/info/by-order-no")
    fun riderInfoByOrderNo(@Body requestBody: RequestBody): Observable<BaseResponse<RiderInfoBean>>


    /**
     * This is posted to a limi-go-now path rather than limi-im, and it returns a SceneCodeBean.
     */
    @POST("limi-go-now/app/user/im/info")
    fun getSceneCodeWithUserInfo(@Body requestBody: RequestBody): Observable<BaseResponse<SceneCodeBean>>

    /**
     * Returns the same paged WNIMOfflineMsgBean list as c2gOfflineMsg but posts to its own
     * sequence path, so the caller picks the endpoint by which route it needs.
     */
    @POST("limi-im/c2g/fetch/offline/msg/sequence")
    fun c2gOfflineMsgSequence(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>

    /**
     * This is the c2c counterpart of the sequence fetch above, paired with c2cOfflineMsg in the
     * same way.
     */
    @POST("limi-im/c2c/fetch/offline/msg/sequence")
    fun c2cOfflineMsgSequence(@Body requestBody: RequestBody): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>
    /**
     * It posts to a limi-go-now driver-setting path and yields only a String in the response.
     */
    @POST("limi-go-now/app/driver/setting/update")
    fun goNowUpdate(@Body requestBody: RequestBody): Observable<BaseResponse<String>>
}
