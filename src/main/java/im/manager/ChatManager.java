package im.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.IMMessageCard;
import com.fenmemex.im.model.IMQuickReply;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.util.WNIMDBUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.itemholder.MessageItemText;
import top.maxim.im.message.view.ChatBaseActivity;

public class ChatManager implements ChatManagerIF{

    public static int DELETE_CONVERSATION_LIST_DAY;
    public static boolean DELETE_CONVERSATION_LIST_SWITCH;
    private static final String channelId = "im_notifications_config";
    private static final String channelIdVoiceCall = "im_voice_call_config";

    /**
     * Read once when the class loads, so later changes to IMServiceManager.mIsLIMIIMDebug are not
     * seen here.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;
    static String TAG =  ChatManager.class.getSimpleName();

    protected BMXMessage.MessageType mChatType;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty so equals() can run before any status 4 call has set it.
     */
    public String mMineCreateRoomId = "";
    private Context mShowMessageNotificationContext;
    private Class<?> mClsOpenActivity = null;

    /**
     * A null roomId is ignored. Status 4 records roomId as this client's room, and only later
     * calls for that same room reach the open chat screen.
     */
    public void syPhoneCallStatus(Context context, String roomId,String userId,String friendId,int phoneStatus,int phoneTime) {
        if(roomId!=null) {

            if (phoneStatus == 4) {
                mMineCreateRoomId = roomId;
            }
            if (mMineCreateRoomId.equals(roomId)) {
                // The static activity reference is copied to a local first, so clearing it between
                // the null check and the call cannot cause a NullPointerException. The same
                // snapshot pattern is used for the other callbacks below.
                ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
                if (mInstacn != null) {
                    mInstacn.sendPhoneCallMessage(phoneStatus, phoneTime);
                }
            }
        }
    }
    public interface PhoneCallInListener{
        public void onClick(Context context, PhoneCallType type, String channel, String fromId, String userId, String userName, boolean videoType);
    }
    public interface PhoneCallListener{
        public void onClick(Context context, PhoneCallType type, List<LIMIUser> userList, String title);
    }
    public PhoneCallListener mPhoneCallListener;
    public PhoneCallInListener mPhoneCallInListener;

    public void setPhoneCallListener(PhoneCallListener mPhoneCallListener){
        this.mPhoneCallListener = mPhoneCallListener;
    }

    public void setPhoneCallInListener(PhoneCallInListener mPhoneCallInListener) {
        this.mPhoneCallInListener = mPhoneCallInListener;
    }
    private ChatManagerIF.ChatListener mChatListener = null;

    protected static ChatManager mChatManager;

    /**
     * Created lazily on the first call, then reused.
     */
    public static ChatManager getInstance(){
        if(mChatManager == null) mChatManager = new ChatManager();
        return mChatManager;
    }

    /**
     * 输入框提醒TxT
     * */
    public InputTipTxtCallBack mInputTipTxt;
    /**
     * Receives group extension JSON for the input-box hint.
     */
    public interface InputTipTxtCallBack{
        public void onGroupExCallBack(Context context, String jsonEx);
    }
    public void setInputTipTxt(InputTipTxtCallBack mInputTipTxt){
        this.mInputTipTxt = mInputTipTxt;
    }

    public MessageItemText.SyNotificationCallBack mSyNotificationCallBack;

    /**
     * 输入状态回调接口
     * */
    public interface InputTipShowCallBack {
        public void onShow(Context context,String ex);
    }
    public InputTipShowCallBack mInputTipShowCallBack;


    public interface OrderCallBack{
        /**
         * 订单Left列表下拉刷新
         * */
        public void onRefresh();
        /**
         * 订单Left列表加载更多
         * */
        public void loadMore();
    }

    public OrderCallBack mOrderCallBack;

    public void setOrderCallBack(OrderCallBack mOrderCallBack){
        this.mOrderCallBack = mOrderCallBack;
        // If a chat screen is already open, it gets the callback at once; a null callback never
        // overwrites the screen's existing one.
        ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
        if(mInstacn!=null&&mOrderCallBack!=null){
            mInstacn.mOrderCallBack=mOrderCallBack;
        }
    }
    /**
     * Re-applies the stored order callback so a chat screen opened after setOrderCallBack also
     * receives it.
     */
    public void orderInit(){
        OrderCallBack mOrderCallBack = this.mOrderCallBack;
        if(null!=mOrderCallBack){
            setOrderCallBack(mOrderCallBack);
        }
    }

    public void onBottomListDataResult(List<IMMessageCard> list,boolean hasloadMore,boolean hasDelete){
        ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
        if(mInstacn != null){
            mInstacn.onBottomListDataResult(list,hasloadMore,hasDelete);
        }
    }

    public interface OrderDetailClick{
        public void onClick(String orderId);
    }

    public OrderDetailClick mOrderDetailClick;

    /***
     * 联系商家点击回调
     * */
    public interface StoreClick{
        public void onClick(String storeID);
    }

    public StoreClick mStoreClick;

    public void onClickMesageCard(String type,String imageUrl){
        MessageCardListener mMessageCardListener = this.mMessageCardListener;
        if(mMessageCardListener != null) mMessageCardListener.onClick(type,imageUrl);
    }

    /**
     * 处理语音来电逻辑
     * */
    public interface VoiceCallCallBack{
        /**
         * occurrTime is boxed and may be null.
         */
        public void call(String callerId, String channel,String uid,boolean audioType,boolean type,String fromID,Long occurrTime,int deviceType);
        public void rejected(String channel,String cmd,String fromID);
        public Activity getVoiceActivity();
        public Boolean checkVoiceCallFloatingShowing();
    }
    
    public VoiceCallCallBack mVoiceCallCallBack;
    
    private long voiceCallValidateTime=55000L;


    @Override
    public void setChatListener(ChatListener mMessageListener){
        if(IMServiceManager.mIsOpenIm){
            setChatListenerOpenIM(mMessageListener);
        }
    }

    public void setMessageCard(MessageCardListener mMessageCardListener){
        this.mMessageCardListener = mMessageCardListener;
    }

    public void setMessageLocationListener(MessageLocationListener mMessageLocationListener){
        this.mMessageLocationListener = mMessageLocationListener;
    }


    /**
     * Re-runs setChatListener with the stored listener, so the mIsOpenIm check is applied again.
     */
    public void initCallBacks(){
        ChatManagerIF.ChatListener mChatListener = this.mChatListener;
        if(mChatListener!=null) this.setChatListener(mChatListener);
    }

    /***
     * 是否已经全部读完
     * */
    boolean mUnReadeding = false;
    ChatManagerIF.HasReadAllCallBack mHasReadAllCallBack;
    /**
     * Negative counts are clamped to zero. Only a zero count fires the read-all callback and
     * clears mUnReadeding; positive counts change nothing.
     */
    private void checkReadSize(int unReadeSize){

        if(unReadeSize<0){
            unReadeSize = 0;
        }
        if(IMServiceManager.mIsOpenDebug) Log.d("ChatManager", "checkReadSize----"+unReadeSize);
        if(unReadeSize<=0){
            if(mHasReadAllCallBack!=null){mHasReadAllCallBack.onComplete(); }
            mUnReadeding = false;
        }

    }

    Boolean hasDelError =false;

    public String lang ="en-US";
    public String systemLang = "English";
    public enum LanguageType{
        ENGLISH,
        CHINESE,
        KMKH,
    }
    /**
     * Writes through getInstance() rather than this, so the shared instance is updated whichever
     * instance is called. A null argument throws NullPointerException at the switch.
     */
    public void changeLanguage(LanguageType mLanguageType){
        switch (mLanguageType){
            case CHINESE:
                ChatManager.getInstance().lang="zh-CN";
                // systemLang holds the language's display name, written as Unicode escapes, while
                // lang holds the locale tag.
                ChatManager.getInstance().systemLang="\u4e2d\u6587";
                break;
            case ENGLISH:
                ChatManager.getInstance().lang="en-US";
                ChatManager.getInstance().systemLang="English";
                break;
            case KMKH:
                ChatManager.getInstance().lang="km-KH";
                ChatManager.getInstance().systemLang="\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a";
                break;
            default:
                break;
        }
    }

    /**
     * 打开单聊会话
     *
     * @param from      当前用户
     * @param to        对方用户id
     */
    public static void  openMessageNormalWithSingle(Context context, String from, String to, String title, String icon, int gender, int address,List<String> userNo, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){
        // Card fields, URL and extension are passed as null to the full overload.
        openMessageCustomizeWithSingle(context,from,to,title,icon,gender,address,null,null,null,null,null,userNo,iMQuickReply,imCallback);
    }

    public static void  openMessageCustomizeWithSingle( Context context, String from, String to, String title, String icon, int gender, int address, IMMessageCard card, String cardTitle,
                                                        String cardContent, String url, String LExt, List<String> userNo, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){
        // Inserts null for cardImageUrl to reach the 16-argument overload.
        openMessageCustomizeWithSingle(context,from,to,title,icon,gender,address,card,cardTitle,cardContent,null, url,LExt,userNo,iMQuickReply,imCallback);
    }

    /**
     * When the login flag is false, a login is started before the chat is created.
     */
    public static void  openMessageCustomizeWithSingle( Context context, String from, String to, String title, String icon, int gender, int address, IMMessageCard card, String cardTitle,
                                                        String cardContent,String cardImageUrl, String url, String LExt, List<String> userNo, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        if(!UserManager.mIsLoginLIMIIM){
            UserManager.getInstance().loginLIMIIM(null);
        }

        createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT,icon, from,to,title,cardContent,cardImageUrl,userNo,
                iMQuickReply,new IMCallback<ResponseBean<ConversationInfo>>() {

                    @Override
                    public void onSucc(ResponseBean<ConversationInfo> result) {
                        if(imCallback==null)return;
                        ResponseBean<IMMessage> result2=new ResponseBean<>();
                        // Assumes the result carries non-null data. A null imCallback means every
                        // outcome is dropped.
                        result2.setData(result.getData().getImMessage());
                        imCallback.onSucc(result2);
                    }

                    @Override
                    public void onFail(String err) {
                        if(imCallback==null)return;
                        imCallback.onFail(err);
                    }

                    @Override
                    public void onError(String error) {
                        if(imCallback==null)return;
                        imCallback.onError(error);
                    }
                });
    }


    // 调用此接口进入会话
    public void  openMessageNormalV2(Context context, ConversationInfo conversationInfo,String content,List<String> LExt,String rightTitle,IMCallback<ResponseBean<ConversationInfo>> imCallback){
        // A null conversationInfo is reported through onError, and nothing is opened.
        if(conversationInfo==null){
            if(imCallback!=null)imCallback.onError("conversationInfo is null");
            return;
        }
        String sessionId=String.valueOf(conversationInfo.getConId());
        WNIMOfflineMsgBean lastMessage=conversationInfo.getLastMessage();
        if(conversationInfo.getType() == ConversationInfo.Type.GROUP){
            String groupId=String.valueOf(conversationInfo.getId());
            if(conversationInfo.getImMessage()!=null){
                conversationInfo.getImMessage().getMemberInfoList();
            }
            openMessageGroupLIMIIM(context,sessionId,groupId,conversationInfo.getName(),
                    "",conversationInfo.getUnreadNumber(),lastMessage,
                    conversationInfo.getEx(),conversationInfo.isCanReply(),rightTitle,content,LExt);
        }else if(conversationInfo.getType() == ConversationInfo.Type.SINGLE){
            IMMessage imMessage=conversationInfo.getImMessage();
            if(imMessage==null){
                if(imCallback!=null)imCallback.onError("imMessage is null");
                return;
            }
            UserInfo userInfoFrom = imMessage.getUserInfoFrom();
            if(userInfoFrom==null){
                if(imCallback!=null)imCallback.onError("userInfoFrom is null");
                return;
            }
            openMessageSingleLIMIIM(context,sessionId, SharePreferenceUtils.getInstance().getUserNo(),userInfoFrom.getId(),userInfoFrom.getType(),conversationInfo.getName(),
                    conversationInfo.getIcon(), lastMessage,Integer.parseInt(conversationInfo.getUnreadNumber()), conversationInfo.getEx(),conversationInfo.isCanReply(),rightTitle,content,LExt,imCallback);
        }
        // onSucc fires with an empty ResponseBean after either branch, and also when the type is
        // neither GROUP nor SINGLE; the SINGLE error paths return before it, so the callback gets
        // exactly one result.
        if(imCallback!=null)imCallback.onSucc(new ResponseBean<>());
    }

    public static void  openMessageNormal(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,String content,List<String> fileList, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        // The same pattern repeats in each overload below: success from openMessageNormalV2 is
        // converted into an empty ResponseBean<IMMessage>, and failures are passed through
        // unchanged.
        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,conversationInfo, content, fileList, null, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> result2=new ResponseBean<>();
                    imCallback.onSucc(result2);
                }

                @Override
                public void onFail(String err) {
                    if(imCallback==null)return;
                    imCallback.onFail(err);
                }

                @Override
                public void onError(String error) {
                    if(imCallback==null)return;
                    imCallback.onError(error);
                }
            });
        }else {
            // Falls back to the full overload with card fields, url and LExt as null; content goes
            // into the content slot.
            openMessageCustomize(context,conversationInfo,rightTitle,gender,address,null,null,null
                    ,content,null,null,fileList,iMQuickReply,imCallback);
        }



    }
    public static void  openMessageNormal(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,List<String> fileList, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,conversationInfo, null, fileList, null, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> result2=new ResponseBean<>();
                    imCallback.onSucc(result2);
                }

                @Override
                public void onFail(String err) {
                    if(imCallback==null)return;
                    imCallback.onFail(err);
                }

                @Override
                public void onError(String error) {
                    if(imCallback==null)return;
                    imCallback.onError(error);
                }
            });
        }else {
            // Resolves to the overload with a content parameter, passing null content.
            openMessageNormal(context,conversationInfo,rightTitle,gender,address,null,fileList,iMQuickReply,imCallback);

        }



    }



    public static void  openMessageCustomize(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,
                                             IMMessageCard card, String cardTitle, String cardImageUrl,List<String> fileList,IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,conversationInfo, null, fileList, cardImageUrl, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> result2=new ResponseBean<>();
                    imCallback.onSucc(result2);
                }

                @Override
                public void onFail(String err) {
                    if(imCallback==null)return;
                    imCallback.onFail(err);
                }

                @Override
                public void onError(String error) {
                    if(imCallback==null)return;
                    imCallback.onError(error);
                }
            });
            return;
        }
        // cardImageUrl is passed into the cardContent slot of the 14-argument overload; content,
        // url and LExt go in as null.
        openMessageCustomize(context,conversationInfo,rightTitle,gender,address,card,cardTitle,cardImageUrl,null,null,null,fileList,iMQuickReply,imCallback);

    }


    /**
     * 打开会话
     *
     * @param converInfo 会话model
     * @param content   发送内容
     */
    public static void  openMessageCustomize( Context context, ConversationInfo converInfo,String rightTitle, int gender, int address, IMMessageCard card, String cardTitle,
                                              String cardContent, String content, String url, String LExt,List<String> fileList,IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,converInfo, content, fileList, cardContent , new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> result2=new ResponseBean<>();
                    imCallback.onSucc(result2);
                }

                @Override
                public void onFail(String err) {
                    if(imCallback==null)return;
                    imCallback.onFail(err);
                }

                @Override
                public void onError(String error) {
                    if(imCallback==null)return;
                    imCallback.onError(error);
                }
            });
            return;
        }
        // Reached only when openMessageNormal is false. A null converInfo throws here, and when
        // there is no message or it is not a WNIM message, the callback is never called.
        IMMessage imMessage=converInfo.getImMessage();
        if(imMessage!=null){
            UserInfo userInfoFrom = imMessage.getUserInfoFrom();
            imMessage.getUserInfoTo();
            if(converInfo.isWNIMMessage()){

                if(converInfo.getType() != ConversationInfo.Type.GROUP){

                    String userNo = SharePreferenceUtils.getInstance().getUserNo();
                    // The sender's UserInfo must be non-null, because both this line and the
                    // createMessageSingle call below dereference it.
                    String friendNo = converInfo.getImMessage().getUserInfoFrom().getId();
                    if(!UserManager.mIsLoginLIMIIM){
                        UserManager.getInstance().loginLIMIIM(null);
                    }
                    createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT,rightTitle, userNo, friendNo,userInfoFrom.getType(),cardContent,content,fileList,iMQuickReply,new IMCallback<ResponseBean<ConversationInfo>>() {

                        @Override
                        public void onSucc(ResponseBean<ConversationInfo> result) {
                            if(imCallback==null)return;
                            ResponseBean<IMMessage> result2=new ResponseBean<>();
                            result2.setData(result.getData().getImMessage());
                            imCallback.onSucc(result2);
                        }

                        @Override
                        public void onFail(String err) {
                            if(imCallback==null)return;
                            imCallback.onFail(err);
                        }

                        @Override
                        public void onError(String error) {
                            if(imCallback==null)return;
                            imCallback.onError(error);
                        }
                    });
                }
                else {

                    if(converInfo.getImMessage()!=null){
                        converInfo.getImMessage().getMemberInfoList();
                    }
                    openMessageGroupLIMIIM(context,converInfo.getId(),null,cardContent,content,fileList,new IMCallback<ResponseBean<ConversationInfo>>() {

                        @Override
                        public void onSucc(ResponseBean<ConversationInfo> result) {
                            ResponseBean<IMMessage> result2=new ResponseBean<>();
                            // The group path reports success with null rather than a ResponseBean,
                            // so callers must handle null data.
                            if(imCallback!=null)imCallback.onSucc(null);

                        }

                        @Override
                        public void onFail(String err) {
                            if(imCallback!=null)imCallback.onFail(err);
                        }

                        @Override
                        public void onError(String error) {
                            if(imCallback!=null)imCallback.onError(error);
                        }
                    });
                }
            }


        }
    }

    /**
     * Takes epoch milliseconds and formats them in the device's default time zone. For example, 0
     * becomes "1970-01-01 00:00:00" when the zone is UTC. A new SimpleDateFormat is made per call
     * because instances are not thread-safe to share.
     */
    public static String convertTimestampToDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(timestamp);
        return sdf.format(date);
    }


    /**
     * When true, every openMessageNormal and openMessageCustomize overload hands off to
     * openMessageNormalV2 and returns an empty ResponseBean with no data.
     */
    public static boolean  openMessageNormal = true;//默认


    public interface RightTitleListener{
        public void onClick(Context context,String type, String cmdStr);
    }
    public RightTitleListener mRightTitleListener;
    public void setRightTitleListener(RightTitleListener mRightTitleListener){
        this.mRightTitleListener = mRightTitleListener;
    }


    public interface RightIconListener{
        public void onClick(Context context,String userNo, int type);
    }
    public RightIconListener mRightIconListener;

    public interface MessageCardListener{
        public void onClick(String erRoomId, String url);
    }
    public MessageCardListener mMessageCardListener;

    public interface MessageLocationListener{
        public void onClick(double lat, double lon);
    }
    public MessageLocationListener mMessageLocationListener;

    public InviteCustomerViewListener customerViewListener;

    public interface InviteCustomerViewListener{
        public void onView(View button);
    }

    public void setInviteCustomerViewListener(InviteCustomerViewListener customerViewListener){
        this.customerViewListener = customerViewListener;
    }


    /**
     * conversationListLIMIIM receives pageSize first and pageIndex second, the reverse of this
     * method's own order, plus a fresh empty list each call.
     */
    @Override
    public void conversationList(int pageIndex, int pageSize, final IMCallback<ResponseList<ConversationInfo>> callbackLIMIIM) {
        conversationListLIMIIM(pageSize, pageIndex, new ArrayList<>(), callbackLIMIIM);
    }



    @Override
    public void conversationDel(ConversationInfo conversationInfo, final IMCallback<ResponseBean<ConversationInfo>> callback) {

        // Both conversationInfo and its getImMessage() must be non-null. Success is posted to the
        // main looper; the error branch is empty, so on failure the callback is never called.
        WNIMDBUtil.findIMChatUpdate(conversationInfo.getId(), conversationInfo.getImMessage().getId(), new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object o) {
                if(callback!=null){
                    ResponseBean<ConversationInfo> responseBean=new ResponseBean<>();
                    responseBean.setData(conversationInfo);
                    mainHandler.post(()->callback.onSucc(responseBean));
                }

            }

            @Override
            public void error(String er) {
            }
        });
    }

    @Override
    public void hasReadAll(HasReadAllCallBack callback) {
        // Returns without storing or firing the callback while mUnReadeding is true. Otherwise the
        // callback is stored and completed at once.
        if(mUnReadeding==true)return;
        mHasReadAllCallBack = callback;
        mUnReadeding = false;
        if (mHasReadAllCallBack != null) mHasReadAllCallBack.onComplete();
    }
    public void setChatListenerOpenIM(final ChatListener listener) {

        // A null listener clears the stored one.
        if (listener == null) {
            mChatListener = null;
            return;
        }
        mChatListener = listener;

    }

}
