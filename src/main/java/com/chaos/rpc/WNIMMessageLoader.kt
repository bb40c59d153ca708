/*
 * Builds request payloads for the IM backend and returns them as RxJava Observables of
 * BaseResponse results. Each public method puts its arguments into a HashMap under fixed keys and
 * leaves out optional fields that are null (in some methods also empty or zero). It passes the map
 * to setBody, hands that result to the matching WNIMMessageApi call, and wraps the call in
 * observe. The only shared state is the service proxy, created once per loader, and the loader
 * itself is a lazily created process-wide instance reached through getInstance. Nested maps carry
 * structured fields such as the sort order and the group description.
 */
package com.chaos.rpc

import com.chaos.net_utils.net.BaseListData
import com.chaos.net_utils.net.BaseResponse
import com.chaos.net_utils.net.RetrofitManager
import com.chaos.rpc.api.WNIMMessageApi
import com.chaos.rpc.bean.Businessline
import com.chaos.rpc.bean.ConfigGetBean
import com.chaos.rpc.bean.GroupFindBean
import com.chaos.rpc.bean.GroupLastMessageBean
import com.chaos.rpc.bean.IMInfoBean
import com.chaos.rpc.bean.LauncherPageConfigBean
import com.chaos.rpc.bean.QuicklyReplyBean
import com.chaos.rpc.bean.QuicklyReplyCommonBean
import com.chaos.rpc.bean.ReceiverRole
import com.chaos.rpc.bean.RiderInfoBean
import com.chaos.rpc.bean.SceneCodeBean
import com.chaos.rpc.bean.SenderRole
import com.chaos.rpc.bean.Type
import com.chaos.rpc.bean.VoiceCallHandleBean
import com.chaos.rpc.bean.WNIMChatBean
import com.chaos.rpc.bean.WNIMChatCreateBean
import com.chaos.rpc.bean.WNIMCreateGroupChatBean
import com.chaos.rpc.bean.WNIMGroupMemberBean
import com.chaos.rpc.bean.WNIMMerchantBean
import com.chaos.rpc.bean.WNIMOfflineMsgBean
import com.chaos.rpc.bean.WNIMUserBean
import com.chaos.rpc.utils.GlobalVarUtils

import io.reactivex.Observable

/**
 * The private constructor stops callers from creating loaders directly, so getInstance in the
 * companion object is the only way in and every caller shares one loader and one service proxy.
 */
class WNIMMessageLoader
private constructor() : BaseLoader() {
    // Obtained from RetrofitManager once, when the loader is constructed, and reused by every
    // request method below.
    private val service = RetrofitManager.getService(WNIMMessageApi::class.java)

    // Takes no arguments and builds no map or body, but the service call is still wrapped in
    // observe like every other request.
    fun genId(): Observable<BaseResponse<Long>> {
        return observe(service.genId())
    }

    /*群成员列表*/
    fun groupMember(current: Int, pageSize: Int, groupId: Long): Observable<BaseResponse<BaseListData<WNIMGroupMemberBean>>> {
        // Paging fields are sent as given with no range check, so a zero or negative page number
        // or page size reaches the server unchanged.
        var map: MutableMap<String, Any> = HashMap()
        map["current"] = current
        map["pageSize"] = pageSize
        map["groupId"] = groupId

        var body = setBody(map)

        return observe(service.groupMember(body))
    }

    // Sends the numeric code of chatType, so SINGLE_CHAT goes out as 1 and GROUP_CHAT as 2. ex is
    // optional and is left out of the body when it is null or an empty string, while both operator
    // numbers are always sent.
    fun chatCreate(
        chatType: ChatType, operatorNo: String, peerOperatorNo: String,
        ex: String? = null,
    ): Observable<BaseResponse<WNIMChatCreateBean>> {
        var map: MutableMap<String, Any> = HashMap()
        map["chatType"] = chatType.type
        map["operatorNo"] = operatorNo
        map["peerOperatorNo"] = peerOperatorNo
        if (ex != null && ex.isNotEmpty()) {
            map["ex"] = ex
        }

        var body = setBody(map)

        return observe(service.chatCreate(body))
    }

    // Every field here is required, including ex, so an empty ex is sent as an empty value rather
    // than omitted as in chatCreate.
    fun createGroupChat(
        operatorNo: String,
        avatar: String,
        nickname: String,
        memberIds: List<String>,
        deviceId: String,
        ex: String,
    ): Observable<BaseResponse<WNIMCreateGroupChatBean>> {
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        map["avatar"] = avatar
        map["nickname"] = nickname
        map["memberIds"] = memberIds
        map["deviceId"] = deviceId
        map["ex"] = ex

        var body = setBody(map)

        return observe(service.createGroupChat(body))
    }

    // Builds a two-level body: owner, name, face URL and ex go into a nested group map, and the
    // member operator numbers sit beside it at the top level, giving {group: {ownerId, name,
    // faceUrl, ex}, memberOperatorNos: [...]}.
    fun groupCreateAndInvite(
        ownerId: String,
        name: String,
        faceUrl: String,
        ex: String,
        memberOperatorNos: List<String>,
    ): Observable<BaseResponse<WNIMChatCreateBean>> {
        var group: MutableMap<String, Any> = HashMap()
        group["ownerId"] = ownerId
        group["name"] = name
        group["faceUrl"] = faceUrl
        group["ex"] = ex

        var map: MutableMap<String, Any> = HashMap()
        map["group"] = group
        map["memberOperatorNos"] = memberOperatorNos

        var body = setBody(map)

        return observe(service.groupCreateAndInvite(body))
    }

    /*会话列表*/
    fun chatList(operatorNo: String, current: Int, pageSize: Int): Observable<BaseResponse<BaseListData<WNIMChatBean>>> {
        // Same paging fields as groupMember, scoped by operatorNo instead of a group id.
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        map["current"] = current
        map["pageSize"] = pageSize

        var body = setBody(map)

        return observe(service.chatList(body))
    }

    fun findByOperatorNo(operatorNo: String): Observable<BaseResponse<WNIMUserBean>> {
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        // Unlike most methods here, the operator number is passed straight to the service call as
        // an argument rather than through setBody.
        return observe(service.findByOperatorNo(operatorNo))
    }

    /*加入群聊*/
    fun groupMemberJoin(groupId: String, memberIds: List<String>): Observable<BaseResponse<String>> {
        // groupId is a String here while groupMember takes a Long; both are sent unchanged under
        // the same key groupId.
        var map: MutableMap<String, Any> = HashMap()
        map["groupId"] = groupId
        map["memberIds"] = memberIds
        var body = setBody(map)

        return observe(service.groupMemberJoin(body))
    }

    /*单聊离线拉取*/
    fun c2cOfflineMsg(
        chatId: Long,
        startMessageId: Long?,
        stopMessageId: Long?,
        operatorNo: String,
        deviceId: String,
        current: Int,
        pageSize: Int,
        sort: Sort = Sort.ASC,
    ): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>> {
        // Message-id variant of the one-to-one offline pull: startMessageId and stopMessageId
        // bound the range and each is left out of the body when null, while chat, operator, device
        // and paging fields are always sent.
        var map: MutableMap<String, Any> = HashMap()
        map["chatId"] = chatId
        if (startMessageId != null) {
            map["startMessageId"] = startMessageId
        }
        if (stopMessageId != null) {
            map["stopMessageId"] = stopMessageId
        }
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId
        map["current"] = current
        map["pageSize"] = pageSize
        // The sort order is nested under a sequence key, so Sort.DESC yields sort = {sequence:
        // "DESC"} and the default ASC yields {sequence: "ASC"}.
        var sortMap:MutableMap<String,Any> = HashMap()
        sortMap["sequence"] = sort.type
        map["sort"] = sortMap

        val body = setBody(map)

        return observe(service.c2cOfflineMsg(body))
    }


    /*群聊离线拉取*/
    fun c2gOfflineMsg(
        chatId: Long,
        startMessageId: Long?,
        stopMessageId: Long?,
        operatorNo: String,
        deviceId: String,
        current: Int,
        pageSize: Int,
        sort: Sort = Sort.ASC,
    ): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>> {
        // Builds the same body as c2cOfflineMsg, key for key; only the service endpoint it is sent
        // to differs.
        var map: MutableMap<String, Any> = HashMap()
        map["chatId"] = chatId
        if (startMessageId != null) {
            map["startMessageId"] = startMessageId
        }
        if (stopMessageId != null) {
            map["stopMessageId"] = stopMessageId
        }
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId
        map["current"] = current
        map["pageSize"] = pageSize
        var sortMap:MutableMap<String,Any> = HashMap()
        sortMap["sequence"] = sort.type
        map["sort"] = sortMap

        var body = setBody(map)

        return observe(service.c2gOfflineMsg(body))
    }

    /*单聊离线拉取[sequence版本]*/
    fun c2cOfflineMsgSequence(
        chatId: Long,
        startSequence: Long?,
        stopSequence: Long?,
        operatorNo: String,
        deviceId: String,
        current: Int,
        pageSize: Int,
        sort: Sort = Sort.ASC,
    ): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>> {
        // Sequence variant: the range bounds go under startSequence and stopSequence instead of
        // message ids and are dropped when null. The sort map still uses the key sequence
        // whichever range keys are present.
        var map: MutableMap<String, Any> = HashMap()
        map["chatId"] = chatId
        if (startSequence != null) {
            map["startSequence"] = startSequence
        }
        if (stopSequence != null) {
            map["stopSequence"] = stopSequence
        }
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId
        map["current"] = current
        map["pageSize"] = pageSize
        var sortMap:MutableMap<String,Any> = HashMap()
        sortMap["sequence"] = sort.type
        map["sort"] = sortMap

        val body = setBody(map)

        return observe(service.c2cOfflineMsgSequence(body))
    }


    /*群聊离线拉取[sequence版本]*/
    fun c2gOfflineMsgSequence(
        chatId: Long,
        startSequence: Long?,
        stopSequence: Long?,
        operatorNo: String,
        deviceId: String,
        current: Int,
        pageSize: Int,
        sort: Sort = Sort.ASC,
    ): Observable<BaseResponse<BaseListData<WNIMOfflineMsgBean>>> {
        // Group counterpart of c2cOfflineMsgSequence with an identical body, sent to the group
        // sequence endpoint.
        var map: MutableMap<String, Any> = HashMap()
        map["chatId"] = chatId
        if (startSequence != null) {
            map["startSequence"] = startSequence
        }
        if (stopSequence != null) {
            map["stopSequence"] = stopSequence
        }
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId
        map["current"] = current
        map["pageSize"] = pageSize
        var sortMap:MutableMap<String,Any> = HashMap()
        sortMap["sequence"] = sort.type
        map["sort"] = sortMap

        var body = setBody(map)

        return observe(service.c2gOfflineMsgSequence(body))
    }

    /*go now更新用户信息*/
    fun goNowUpdate(
        operatorNo: String,
        platform: String = "Android",
        appVersion: String,
        brand: String,
        model: String,
        competitorInfo: String,
    ): Observable<BaseResponse<String>> {
        // platform defaults to Android, so callers using named arguments can skip it. All six
        // fields are always sent, empty strings included.
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        map["platform"] = platform
        map["appVersion"] = appVersion
        map["brand"] = brand
        map["model"] = model
        map["competitorInfo"] = competitorInfo
        var body = setBody(map)

        return observe(service.goNowUpdate(body))
    }

    /*群聊信息*/
    fun groupFind(groupId: String): Observable<BaseResponse<GroupFindBean>> {
        var map: MutableMap<String, Any> = HashMap()
        map["groupId"] = groupId
        // As with findByOperatorNo, the group id goes directly to the service call rather than
        // through setBody.
        return observe(service.groupFind(groupId))
    }

    /*群聊最后一条消息*/
    fun groupLastMessage(
        groupId: String?,
        chatId: String?,
        operatorNo: String,
        deviceId: String,
    ): Observable<BaseResponse<GroupLastMessageBean>> {
        // groupId and chatId are each optional and dropped when null or empty, so a call with both
        // missing sends only operatorNo and deviceId.
        var map: MutableMap<String, Any> = HashMap()
        if (!groupId.isNullOrEmpty()) {
            map["groupId"] = groupId
        }
        if (!chatId.isNullOrEmpty()) {
            map["chatId"] = chatId
        }
        map["operatorNo"] = operatorNo
        map["deviceId"] = deviceId

        var body = setBody(map)

        return observe(service.groupLastMessage(body))
    }

    /*客服服务群创建查询*/
    fun customerApplyExist(
        operatorNo: String,
        orderNo: String,
        type: Int,
    ): Observable<BaseResponse<Boolean>> {
        // All three fields are required; type is an integer code forwarded unchanged.
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        map["orderNo"] = orderNo
        map["type"] = type

        var body = setBody(map)

        return observe(service.customerApplyExist(body))

    }

    /*客服服务群创建申请*/
    fun customerApplyCreate(
        orderNo: String,
        orderTime: Long,
        userOperatorNo: String,
        userName: String,
        userMobile: String,
        headUrl: String,
        merchantNo: String,
        merchantName: String,
        merchantMobile: String,
        merchantHeadUrl: String,
        riderNo: String?,
        riderName: String?,
        riderHeadUrl: String?,
        riderPhone: String?,
        receiverName: String,
        receiverMobile: String,
        type: Int,
        lang: String,
        applyTime: Long,
        chatId: Long,
    ): Observable<BaseResponse<String>> {

        // Apart from the rider fields below, every field is always included, among them both
        // timestamps and chatId.
        var map: MutableMap<String, Any> = HashMap()
        map["orderNo"] = orderNo
        map["orderTime"] = orderTime
        map["userOperatorNo"] = userOperatorNo
        map["userName"] = userName
        map["userMobile"] = userMobile
        map["headUrl"] = headUrl
        map["merchantNo"] = merchantNo
        map["merchantName"] = merchantName
        map["merchantMobile"] = merchantMobile
        map["merchantHeadUrl"] = merchantHeadUrl
        // The four rider fields are the only optional ones and are omitted only when null; an
        // empty rider string is still sent.
        if (riderNo != null) {
            map["riderNo"] = riderNo
        }
        if (riderName != null) {
            map["riderName"] = riderName
        }
        if (riderHeadUrl != null) {
            map["riderHeadUrl"] = riderHeadUrl
        }
        if (riderPhone != null) {
            map["riderPhone"] = riderPhone
        }
        map["receiverName"] = receiverName
        map["receiverMobile"] = receiverMobile
        map["type"] = type
        map["lang"] = lang
        map["applyTime"] = applyTime
        map["chatId"] = chatId

        var body = setBody(map)

        return observe(service.customerApplyCreate(body))
    }

    /*根据订单号查询会话
  参数:
        bizType	业务类型
        orderNo 订单号
        operatorNo operatorNo
* */
    fun chatQueryByOrderNo(
        operatorNo: String,
        orderNo: String,
        bizType: Int,
    ): Observable<BaseResponse<WNIMCreateGroupChatBean>> {
        // bizType is forwarded as the caller's integer code with no mapping.
        var map: MutableMap<String, Any> = HashMap()
        map["operatorNo"] = operatorNo
        map["orderNo"] = orderNo
        map["bizType"] = bizType

        var body = setBody(map)

        return observe(service.chatQueryByOrderNo(body))
    }

    /*根据订单号查询合作商家信息*/
    fun userMerchantQueryByOrderNo(
        aggregateOrderNo: String,
    ): Observable<BaseResponse<WNIMMerchantBean>> {
        // Only the aggregate order number is sent.
        var map: MutableMap<String, Any> = HashMap()
        map["aggregateOrderNo"] = aggregateOrderNo

        var body = setBody(map)

        return observe(service.userMerchantQueryByOrderNo(body))
    }

    /*启动页配置*/
    fun launcherPagerConfig(): Observable<BaseResponse<LauncherPageConfigBean>> {
        // loginName is read from GlobalVarUtils each time this method runs, so the request carries
        // the value stored there when it is built, not when the loader was created.
        var map: MutableMap<String, Any> = HashMap()
        map["loginName"] = GlobalVarUtils.loginName
        // A fixed app number string is sent with every launcher config request; callers cannot
        // change it.
        map["appNo"] = "11"
        var body = setBody(map)

        return observe(service.launcherPagerConfig(body))
    }

    /**
     *    订单-骑手详情
     */
    fun riderInfoByOrderNo(
        orderNo: String,
    ): Observable<BaseResponse<RiderInfoBean>> {
        // Looks up rider details by order number alone.
        var map: MutableMap<String, Any> = HashMap()
        map["orderNo"] = orderNo
        var body = setBody(map)

        return observe(service.riderInfoByOrderNo(body))
    }

    /**
     *    根据场景获取常用语
     */
    fun quicklyReplyGetByScene(
        businessLine: Businessline,
        sceneCode: String,
        senderRole: SenderRole,
        receiverRole: ReceiverRole,
        type: Type
    ): Observable<BaseResponse<List<QuicklyReplyBean>>> {
        // The three role and type enums, and the business line, are sent through their value
        // property rather than their enum names, while sceneCode goes out as the raw string passed
        // in.
        var map: MutableMap<String, Any> = HashMap()
        map["businessLine"] = businessLine.value
        map["sceneCode"] = sceneCode
        map["senderRole"] = senderRole.value
        map["receiverRole"] = receiverRole.value
        map["type"] = type.value
        var body = setBody(map)

        return observe(service.quicklyReplyGetByScene(body))
    }


    /**
     *    获取场景码
     */
    fun getSceneCodeWithUserInfo(
        passengerUserId: String,
        driverUserId: String
    ): Observable<BaseResponse<SceneCodeBean>> {
        // Both user ids are required and sent unchanged.
        var map: MutableMap<String, Any> = HashMap()
        map["passengerUserId"] = passengerUserId
        map["driverUserId"] = driverUserId
        var body = setBody(map)

        return observe(service.getSceneCodeWithUserInfo(body))
    }


    /**
     *   根据key配置项的值
     */
    fun configGet(
        key: String,
    ): Observable<BaseResponse<ConfigGetBean>> {
        // Single-key lookup; the key string is sent exactly as given.
        var map: MutableMap<String, Any> = HashMap()
        map["key"] = key
        var body = setBody(map)
        return observe(service.configGet(body))
    }

    /**
     *   获取订单IM信息
     */
    fun getIMInfo(
        orderNo: String,
    ): Observable<BaseResponse<IMInfoBean>> {
        // Order number only; no operator or device fields are attached.
        var map: MutableMap<String, Any> = HashMap()
        map["orderNo"] = orderNo
        var body = setBody(map)
        return observe(service.getIMInfo(body))
    }

    /**
     *   根据会话ID获取常用语
     */
    fun quicklyReplyGetByChat(
        businessLine: Businessline,
        chatId: Long,
        operatorNo: String,
    ): Observable<BaseResponse<List<QuicklyReplyCommonBean>>> {
        // Only the business line is sent as an enum value; the chat is identified by chatId
        // together with operatorNo.
        var map: MutableMap<String, Any> = HashMap()
        map["businessLine"] = businessLine.value
        map["chatId"] = chatId
        map["operatorNo"] = operatorNo
        var body = setBody(map)
        return observe(service.quicklyReplyGetByChat(body))
    }

    /**
     *   语音通话接口
     */
    fun voiceCallHandle(
        fromOperatorNo: String? = null,
        toOperatorNo: String? = null,
        action: String? = null,
        callId: String? = null,
        channelName: String? = null,
        chatId: Long? = null,
        chatType: Int? = null,
    ): Observable<BaseResponse<VoiceCallHandleBean>> {
        // Every argument is optional, and null ones are left out. callId is also dropped when
        // empty, and chatId and chatType are dropped when zero. For example, chatId = 0 with
        // chatType = 2 sends chatType but no chatId key.
        var map: MutableMap<String, Any> = HashMap()
        fromOperatorNo?.let { map["fromOperatorNo"] = fromOperatorNo }
        toOperatorNo?.let { map["toOperatorNo"] = toOperatorNo }
        action?.let { map["action"] = action }
        if (!callId.isNullOrEmpty()) {
            map["callId"] = callId
        }
        channelName?.let { map["channelName"] = channelName }
        chatId?.let { if (chatId != 0L) map["chatId"] = chatId }
        chatType?.let { if (chatType != 0) map["chatType"] = chatType }
        var body = setBody(map)
        return observe(service.voiceCallHandle(body))
    }

    /**
     *   挂断
     */
    fun voiceCallHangup(
        fromOperatorNo: String? = null,
        toOperatorNo: String? = null,
        action: String? = "hangup",
        callId: String? = null,
        channelName: String? = null,
        chatId: Long? = null,
        chatType: Int? = null,
    ): Observable<BaseResponse<Any>> {
        // Builds the same body as voiceCallHandle, with the same null, empty and zero rules. It
        // defaults action to hangup and sends the body to the hangup endpoint, with an untyped Any
        // result.
        var map: MutableMap<String, Any> = HashMap()
        fromOperatorNo?.let { map["fromOperatorNo"] = fromOperatorNo }
        toOperatorNo?.let { map["toOperatorNo"] = toOperatorNo }
        // Passing null for action overrides the hangup default, so the body then has no action key
        // at all.
        action?.let { map["action"] = action }
        if (!callId.isNullOrEmpty()) {
            map["callId"] = callId
        }
        channelName?.let { map["channelName"] = channelName }
        chatId?.let { if (chatId != 0L) map["chatId"] = chatId }
        chatType?.let { if (chatType != 0) map["chatType"] = chatType }
        var body = setBody(map)
        return observe(service.voiceCallHangup(body))
    }


    /**
     *   知道客户端是否是WNIM
     */
    fun isQuaneRaIM(
        memberList: List<String>,
    ): Observable<BaseResponse<Boolean>> {
        // The whole list is sent under memberList; an empty list is still included rather than
        // omitted.
        var map: MutableMap<String, Any> = HashMap()
        map["memberList"] = memberList
        var body = setBody(map)
        return observe(service.isQuaneRaIM(body))
    }

    // Holds the lazily created shared loader.
    companion object {
        @Volatile
        private var INTANCE: WNIMMessageLoader? = null

        /**
         * Uses double-checked locking: the fast path reads INTANCE without locking, and only when
         * it is null does a thread lock the companion object and check again. This way two racing
         * first calls still create a single loader.
         */
        fun getInstance(): WNIMMessageLoader {
            return INTANCE ?: synchronized(this) {
                INTANCE ?: WNIMMessageLoader().also { INTANCE = it }
            }
        }
    }

    // The integer code is what chatCreate sends under chatType.
    enum class ChatType(val type: Int) {
        SINGLE_CHAT(1),
        GROUP_CHAT(2)
    }

    // The string sent under sort.sequence by the four offline pull methods, where ASC is the
    // default.
    enum class Sort(val type: String) {
        DESC("DESC"), ASC("ASC")
    }
}
