package im.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.DriverOrderStatusBean;
import com.chaos.rpc.bean.IMInfoBean;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager implements ChatManagerIF {
   static String TAG = ChatManager.class.getSimpleName();
    /**
     * The value is copied once when the class is initialized. Changing
     * IMServiceManager.mIsLIMIIMDebug afterwards does not switch logging here.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;
    /**
     * Each constant keeps, in value, the same string as its own name.
     */
    public enum Businessline {

        /**
         * 同城帮送
         */
        GoNow("GoNow"),
        /**
         * 外卖
         */
        YumNow("YumNow");


        private final String value;

        Businessline(String value) {
            this.value = value;
        }
    }





    /** 创建群聊
     */
    public void createGroupChatV2(int bizType, String orderNo, String operatorNo, String operatorPid,
                                  IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback){
        // Looks up the group for this order and bizType and returns it if one exists. Otherwise it
        // fetches the order's store and user data and creates the group. Each of the up to three
        // requests ends in callback.onError with the exception message when it fails. callback may
        // be null on every path.
        if(DEBUG){
            Log.d(TAG, "createGroupChatV2-bizType:" + bizType
                    + ", orderNo:" + orderNo
                    + ", operatorNo:" + operatorNo
                    + ", deviceId:" + operatorPid);
        }

        WNIMMessageLoader.Companion.getInstance()
                .chatQueryByOrderNo(operatorNo, orderNo, bizType)
                .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                    // The Disposable is not kept. Once started, the request cannot be cancelled
                    // from here, and callbacks can arrive after the caller has gone away.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse) {
                        // A chat counts as existing only when both data and chatId are non-null.
                        // Any other response falls through to creating a new group. chatId is
                        // unboxed into an int here.
                        if(wnimChatBeanBaseResponse.getData() != null && wnimChatBeanBaseResponse.getData().getChatId() != null){
                            int chatId = wnimChatBeanBaseResponse.getData().getChatId();
                            if(DEBUG){
                                Log.d(TAG, "createGroupChatV2-群聊已存在，chatId:" + chatId);
                            }

                            if(callback != null){
                                ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                responseBean.setData(wnimChatBeanBaseResponse.getData());
                                callback.onSucc(responseBean);
                            }

                        } else {
                            WNIMMessageLoader.Companion.getInstance()
                                    .getIMInfo(orderNo)
                                    .subscribe(new Observer<BaseResponse<IMInfoBean>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseResponse<IMInfoBean> response) {
                                            String groupNameZh = response.getData().getStoreNameZh();
                                            String groupNameEn = response.getData().getStoreNameEn();
                                            // The English name defaults to "" because it is also
                                            // passed to createGroupChat as the group's display
                                            // name. The Chinese and Khmer names are left as they
                                            // are.
                                            if(groupNameEn == null){
                                                groupNameEn = "";
                                            }
                                            String groupNameKh = response.getData().getStoreNameKm();

                                            String avatar = response.getData().getStoreLogo();
                                            // The logo is passed to createGroupChat as the group
                                            // avatar, so null becomes "".
                                            if(avatar == null){
                                                avatar = "";
                                            }
                                            // Member order is store operators, then the user, then
                                            // the rider where added. Duplicates are not removed.
                                            // operatorNo is passed to createGroupChat separately
                                            // and is not added to this list.
                                            List<String> users = new ArrayList<>();
                                            List<String> storeOperators = response.getData().getStoreOperators();
                                            if(response.getData().getStoreOperators() != null){
                                                for(int i = 0;i<storeOperators.size();i++){
                                                    users.add(storeOperators.get(i));
                                                }
                                            }

                                            //用户
                                            if(response.getData().getUserNo() != null){
                                                users.add(response.getData().getUserNo());
                                            }

                                            // If building the JSON throws, groupInfo stays "" and
                                            // the group is still created without it.
                                            String groupInfo = "";
                                            try {
                                                JSONObject groupInfoJson = new JSONObject();
                                                groupInfoJson.put("bizType", bizType);
                                                groupInfoJson.put("orderNo", orderNo);

                                                JSONObject groupNameJson = new JSONObject();
                                                // org.json's put removes the key when the value is
                                                // null, so zh-CN and km-KH can be missing from
                                                // groupName. en-US is always present because it was
                                                // defaulted to "" above.
                                                groupNameJson.put("zh-CN", groupNameZh);
                                                groupNameJson.put("en-US", groupNameEn);
                                                groupNameJson.put("km-KH", groupNameKh);
                                                // groupName is stored as a JSON string nested inside
                                                // groupInfo, not as an object, so a reader has to
                                                // parse it a second time. For example, bizType 5 and
                                                // orderNo "A1" give
                                                // {"bizType":5,"orderNo":"A1","groupName":"{\"zh-CN\":…,\"en-US\":…}"},
                                                // though org.json does not fix the key order.
                                                groupInfoJson.put("groupName", groupNameJson.toString());

                                                groupInfo = groupInfoJson.toString();
                                            } catch (JSONException ignored) {

                                            }

                                            WNIMMessageLoader.Companion.getInstance()
                                                    .createGroupChat(operatorNo,
                                                            avatar,
                                                            groupNameEn,
                                                            users,
                                                            operatorPid,
                                                            groupInfo)
                                                    .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(BaseResponse<WNIMCreateGroupChatBean> response) {
                                                            if(DEBUG){
                                                                Log.d(TAG, "createGroupChatV2-createGroupChat-onNext: "+ response.getData());
                                                            }

                                                            // A response without chatId becomes the fixed error
                                                            // text, so the caller gets onError even though the
                                                            // request itself completed.
                                                            if(response.getData() != null && response.getData().getChatId() != null){
                                                                if(callback != null){
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(response.getData());
                                                                    callback.onSucc(responseBean);
                                                                }
                                                            } else {
                                                                if(callback != null){
                                                                    callback.onError("创建群聊失败");
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            if(DEBUG){
                                                                Log.e(TAG, "createGroupChatV2-createGroupChat-onError: " + e.getMessage());
                                                            }

                                                            if(callback != null){
                                                                callback.onError(e.getMessage());
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if(DEBUG){
                                                Log.e(TAG, "createGroupChatV2-getIMInfo-onError: " + e.getMessage());
                                            }

                                            if(callback != null){
                                                callback.onError(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(DEBUG){
                            Log.e(TAG, "createGroupChatV2-chatQueryByOrderNo-onError: " + e.getMessage());
                        }

                        if(callback != null){
                            callback.onError(e.getMessage());
                        }
                    }

                    // Results are delivered only from onNext or onError. A stream that completes
                    // without emitting never reaches the callback.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as createGroupChatV2, with bizType fixed at 5. It can also bring the order's rider
     * into the group: the rider is included at creation when isJoinRiderInGroup is true, or joined
     * afterwards when the group already exists without them. With the flag false, an existing
     * group is returned as found.
     */
    public void createGroupChatWithMerchantUserRider(String orderNo, String operatorNo, String operatorPid, boolean isJoinRiderInGroup,
                                               IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback){
        if(DEBUG){
            Log.d(TAG, "createGroupChatWithMerchantUserRider-orderNo:" + orderNo
                    + ", joinRider:" + isJoinRiderInGroup
                    + ", operatorNo:" + operatorNo
                    + ", deviceId:" + operatorPid);
        }

        WNIMMessageLoader.Companion.getInstance()
                .chatQueryByOrderNo(operatorNo, orderNo, 5)
                .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse) {
                        if(wnimChatBeanBaseResponse.getData() != null && wnimChatBeanBaseResponse.getData().getChatId() != null){
                            int chatId = wnimChatBeanBaseResponse.getData().getChatId();
                            if(DEBUG){
                                Log.d(TAG, "createGroupChatWithMerchantUserRider-群聊已存在，chatId:" + chatId);
                            }
                            if(isJoinRiderInGroup){
                                // In the TO_DELIVERYMAN project, operatorNo itself is the member
                                // added. Other projects fetch the order's rider number through
                                // getIMInfo and add that one instead.
                                if(IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN){
                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                    // A null or empty member list counts as nothing to check, so
                                    // no join happens and the existing chat is reported as a
                                    // success.
                                    if(memberIds != null && !memberIds.isEmpty() && !memberIds.contains(operatorNo)){
                                        if(DEBUG){
                                            Log.e(TAG, "createGroupChatWithMerchantUserRider-骑手端-getIMInfo-骑手加入群聊-operatorNo: " + operatorNo);
                                        }
                                        // The callback receives the bean from the earlier query,
                                        // not from the join. Its memberIds therefore do not list
                                        // the member just added.
                                        groupMemberJoin(wnimChatBeanBaseResponse.getData().getPeerId(), operatorNo, callback, wnimChatBeanBaseResponse);
                                    } else {
                                        if(callback != null){
                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                            responseBean.setData(wnimChatBeanBaseResponse.getData());
                                            callback.onSucc(responseBean);
                                        }
                                    }
                                } else {
                                    // Reached only outside the deliveryman project, where the
                                    // rider's number must be read from the order first.
                                    WNIMMessageLoader.Companion.getInstance()
                                            .getIMInfo(orderNo)
                                            .subscribe(new Observer<BaseResponse<IMInfoBean>>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(BaseResponse<IMInfoBean> response) {
                                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                                    String riderNo = response.getData().getRiderNo();
                                                    // A join happens only when members are known, the
                                                    // order has a rider, and that rider is not yet a
                                                    // member. Every other case reports the existing chat
                                                    // unchanged.
                                                    if(memberIds == null || memberIds.isEmpty() || riderNo == null || memberIds.contains(riderNo)){
                                                        if(callback != null){
                                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                            responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                            callback.onSucc(responseBean);
                                                        }
                                                    } else {
                                                        if(DEBUG){
                                                            Log.e(TAG, "createGroupChatWithMerchantUserRider-其他端-getIMInfo-骑手加入群聊-operatorNo: " + operatorNo);
                                                        }

                                                        // As on the rider side, success hands back the
                                                        // queried bean, and its member list still lacks
                                                        // riderNo.
                                                        groupMemberJoin(wnimChatBeanBaseResponse.getData().getPeerId(), riderNo, callback, wnimChatBeanBaseResponse);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if(DEBUG){
                                                        Log.e(TAG, "createGroupChatWithMerchantUserRider-getIMInfo-onError: " + e.getMessage());
                                                    }

                                                    if(callback != null){
                                                        callback.onError(e.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                }
                            } else {
                                // Without the rider flag, an existing group is returned exactly as
                                // the query found it, with no member check.
                                if(callback != null){
                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                    responseBean.setData(wnimChatBeanBaseResponse.getData());
                                    callback.onSucc(responseBean);
                                }
                            }
                        } else {
                            // Reached when no chat exists yet for this order under bizType 5.
                            WNIMMessageLoader.Companion.getInstance()
                                    .getIMInfo(orderNo)
                                    .subscribe(new Observer<BaseResponse<IMInfoBean>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseResponse<IMInfoBean> response) {
                                            String groupNameZh = response.getData().getStoreNameZh();
                                            String groupNameEn = response.getData().getStoreNameEn();
                                            if(groupNameEn == null){
                                                groupNameEn = "";
                                            }
                                            String groupNameKh = response.getData().getStoreNameKm();

                                            String avatar = response.getData().getStoreLogo();
                                            if(avatar == null){
                                                avatar = "";
                                            }
                                            List<String> users = new ArrayList<>();
                                            // Same member building as in createGroupChatV2, plus
                                            // the rider step below.
                                            List<String> storeOperators = response.getData().getStoreOperators();
                                            // The loop copies every operator in list order. A null
                                            // list simply leaves the group without store
                                            // operators.
                                            if(response.getData().getStoreOperators() != null){
                                                for(int i = 0;i<storeOperators.size();i++){
                                                    users.add(storeOperators.get(i));
                                                }
                                            }

                                            //用户
                                            if(response.getData().getUserNo() != null){
                                                users.add(response.getData().getUserNo());
                                            }

                                            //骑手（运输类型）
                                            if(isJoinRiderInGroup && response.getData().getRiderNo() != null){
                                                users.add(response.getData().getRiderNo());
                                            }

                                            String groupInfo = "";
                                            try {
                                                JSONObject groupInfoJson = new JSONObject();
                                                // Keep this in step with the 5 passed to
                                                // chatQueryByOrderNo at the top of this method, so
                                                // the lookup and the group it creates carry the same
                                                // bizType.
                                                int bizType = 5;
                                                groupInfoJson.put("bizType", bizType);
                                                groupInfoJson.put("orderNo", orderNo);

                                                JSONObject groupNameJson = new JSONObject();
                                                groupNameJson.put("zh-CN", groupNameZh);
                                                groupNameJson.put("en-US", groupNameEn);
                                                groupNameJson.put("km-KH", groupNameKh);
                                                groupInfoJson.put("groupName", groupNameJson.toString());

                                                groupInfo = groupInfoJson.toString();
                                            } catch (JSONException ignored) {

                                            }

                                            WNIMMessageLoader.Companion.getInstance()
                                                    .createGroupChat(operatorNo,
                                                            avatar,
                                                            groupNameEn,
                                                            users,
                                                            operatorPid,
                                                            groupInfo)
                                                    .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(BaseResponse<WNIMCreateGroupChatBean> response) {
                                                            if(DEBUG){
                                                                Log.d(TAG, "createGroupChatWithMerchantUserRider-createGroupChat-onNext: "+ response.getData());
                                                            }

                                                            if(response.getData() != null && response.getData().getChatId() != null){
                                                                if(callback != null){
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(response.getData());
                                                                    callback.onSucc(responseBean);
                                                                }
                                                            } else {
                                                                if(callback != null){
                                                                    callback.onError("创建群聊失败");
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            if(DEBUG){
                                                                Log.e(TAG, "createGroupChatWithMerchantUserRider-createGroupChat-onError: " + e.getMessage());
                                                            }

                                                            if(callback != null){
                                                                callback.onError(e.getMessage());
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if(DEBUG){
                                                Log.e(TAG, "createGroupChatWithMerchantUserRider-getIMInfo-onError: " + e.getMessage());
                                            }

                                            if(callback != null){
                                                callback.onError(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(DEBUG){
                            Log.e(TAG, "createGroupChatWithMerchantUserRider-chatQueryByOrderNo-onError: " + e.getMessage());
                        }

                        if(callback != null){
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adapts the String result of a join to the chat-bean callback. Success returns the bean from
     * the earlier query. Both onFail and onError of the join are reported through
     * callback.onError.
     */
    private void groupMemberJoin(String peerId, String operatorNo, IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback, BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse){
        groupMemberJoin(peerId, operatorNo, new IMCallback<ResponseBean<String>>() {
            @Override
            public void onSucc(ResponseBean<String> result) {
                if(callback != null){
                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                    responseBean.setData(wnimChatBeanBaseResponse.getData());
                    callback.onSucc(responseBean);
                }
            }

            @Override
            public void onFail(String message) {
                if(DEBUG){
                    Log.e(TAG, "createGroupChat-groupMemberJoin-onFail: " + message);
                }

                if(callback != null){
                    callback.onError(message);
                }
            }

            @Override
            public void onError(String message) {
                if(DEBUG){
                    Log.e(TAG, "createGroupChat-groupMemberJoin-onError: " + message);
                }

                // onFail and onError from the join both arrive here as onError, so the caller
                // cannot tell them apart.
                if(callback != null){
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Adds exactly one member per call. On success the server's data is passed through even when
     * it is null. This method never calls onFail.
     */
    final void groupMemberJoin(String peerId, String operatorNo, IMCallback<ResponseBean<String>> callback){
        List<String> users = new ArrayList<>();
        users.add(operatorNo);
        WNIMMessageLoader.Companion.getInstance()
                .groupMemberJoin(peerId, users)
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if(callback != null){
                            ResponseBean<String> responseBean = new ResponseBean<>();
                            responseBean.setData(response.getData());
                            callback.onSucc(responseBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(DEBUG){
                            Log.e(TAG, "groupMemberJoin-onError: " + e.getMessage());
                        }

                        if(callback != null){
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /** 订单详情点击
     */
    public OrderDetailClick mOrderDetailClick;
    public interface OrderDetailClick {
        void onClick(String orderNo);
    }

    /**
     * Does nothing when no listener has been registered.
     */
    public void clickOrderDetail(String orderNo) {
        if (mOrderDetailClick != null) {
            mOrderDetailClick.onClick(orderNo);
        }
    }

    /**
     * getStringByLang reads this on every call, so a change takes effect on the next lookup.
     */
    public String lang = "en-US";// 语言


    /**
     * 语言
     */
    public enum LanguageType {
        ENGLISH,
        CHINESE,
        KMKH,

    }




    /**
     * IMServiceManager.mContext must be set before this overload is used.
     */
    public String getStringByLang(int strRes) {
        return getStringByLang(IMServiceManager.mContext, strRes);
    }

    public String getStringByLang(Context context, int strRes) {
        // lang must be a language tag such as the default "en-US". The app's Configuration is
        // copied rather than changed, so only the returned string uses this locale and the rest of
        // the app keeps its own.
        Locale locale = Locale.forLanguageTag(lang);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Configuration conf = new Configuration(configuration);
        conf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources().getString(strRes);
    }

    /** 店铺点击
     */
    public StoreClick mStoreClick;
    public interface StoreClick {
        void onClick(String store);
    }
    /**
     * Does nothing when no listener has been registered. The argument is forwarded unchanged as
     * store.
     */
    public void clickStore(String storeNo) {
        if (mStoreClick != null) {
            mStoreClick.onClick(storeNo);
        }
    }

    @Override
    public void conversationUnReadCount(IMCallback<ResponseBean<ConversationInfo>> callback) {}

    public void downMessageThumb(Object message) {}

    @Override
    public void messageForward(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback) {}

    @Override
    public void messageList(int page, int size, ConversationInfo info, IMCallback<ResponseList<IMMessage>> callback) {}

    @Override
    public void messageOpen(ConversationInfo info, IMCallback<ResponseList<IMMessage>> callback) {}

    @Override
    public void messageRecall(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback) {}

    @Override
    public void messageResend(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback) {}

    @Override
    public void messageSend(ConversationInfo info, IMMessage message) {}

    /** 语音视频电话界面回调
     */

    public interface VoiceCallCallBack {
        /**
        获取语音，视频通话界面
         */
        Activity getVoiceActivity();

        /**
        1.取消和拒绝后重置拨电界面数据
        2.删除通知，
        3.退出界面
         */
        void rejected(String callId,String callerNo,String calleeNo);

        /**
        1.拨电通知，
        2.设置拨电界面数据
         */
        void call(String roomId,String callerNo,String calleeNo,boolean isVideo,boolean isCallee,String avatar,Long createTime, int type);


        /**
        当前语音，视频通话面板显示状态
         */
        Boolean checkVoiceCallFloatingShowing();
    }
    /** 底部输入框提示语
     */
    public interface InputTipShowCallBack {
        void onShow(Context context, String peerNo);
    }
    public interface InputTipTxtCallBack {
        //设置EditText提示语
        void onGroupExCallBack(Context context, String sendInputtip);
    }



    //订单跳转配置
    public interface OrderCallBack {
        //获取更多订单
        public void loadMore();
        public void onRefresh();
    }



    public interface MessageLocationListener {
        void onClick( double latitude, double longitude);
    }

    public interface DriverTypeJumpCallBack {

        //配送任务恢复跳转
        void onAction(DriverOrderStatusBean driverOrderStatusBean);

        //获取当前界面防止重复开启
        Activity getCurrentActivity();
    }
    public interface MessageCardListener {
        //跳转店铺详情
        void onClick(String storeNo, String storePid);
    }
    /** 邀请客服视图
     */
    public interface InviteCustomerViewListener {
        void onView(View showParentView );
    }

    public interface RightTitleListener {
        void onClick(Context context, String peerNo,String imageUrl);
    }

    public interface RightIconListener {
        void onClick(Context context, String peerNo, int sendInputtip);
    }

    //推送类型
    public enum PushNotification {
        /// 推送通道：FCM
        FCM_BACKSTAGE,
        FCM_FRONT,

        /// 推送通道：小米
        XIAOMI,

        /// 推送通道：极光
        JPUSH,

        /// 推送通道：华为
        HMS,
    }

    public enum PhoneCallType{

        // 语音
        voice,

        /// 视频
        video
    }

    public interface PhoneCallListener {
        public void onClick(Context context, PhoneCallType phoneCallType, List<LIMIUser> limiUsers, String message);
    }
    /** 根据电话类型返回视图和指定用户
     */
    public interface PhoneCallInListener {
        public void onClick(Context context, PhoneCallType phoneCallType,String roomId, String callerNo, String callerName, String remoteName, boolean isCallee);
    }

}
