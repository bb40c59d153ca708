/*
 * Singleton chat facade: it opens single and group chats through WNIMMessageLoader calls, caches
 * chat rows with WNIMDBUtil, parks the IMMessage in ChatSingleActivity.mIMMessage and then starts
 * ChatBaseActivity via openMessageWN. It builds the conversation list from a server page, naming
 * groups from the bizType and groupName in each chat's ex JSON, then patches names and avatars
 * from the Room cache on a worker thread. Push payloads become notifications or one record saved
 * in shared preferences, which handleNotificationMessage, isVoiceCallNotificationInvalid and
 * checkSpPushMessageVoiceCall consume later. The createGroupChat variants look a chat up by order
 * number before creating one.
 */
package im.manager;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.chaos.net_utils.net.BaseListData;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.BaseLoader;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.DriverOrderStatusBean;
import com.chaos.rpc.bean.GroupFindBean;
import com.chaos.rpc.bean.GroupLastMessageBean;
import com.chaos.rpc.bean.IMInfoBean;
import com.chaos.rpc.bean.RiderInfoBean;
import com.chaos.rpc.bean.WNIMChatBean;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMemberInfo;
import com.chaos.rpc.bean.WNIMMerchantBean;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.chaos.rpc.bean.WNIMUserBean;
import com.chaos.rpc.utils.GlobalVarUtils;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.IMMessageCard;
import com.fenmemex.im.model.IMMessageContent;
import com.fenmemex.im.model.IMQuickReply;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;
import com.google.gson.JsonObject;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.ImPopupManager;
import com.zenvenia.im.util.OfflineMessageService;
import com.zenvenia.im.util.WNIMDBUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.AppContextUtils;
import top.maxim.im.common.utils.CommonConfig;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.itemholder.MessageItemText;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;

/**
 * 聊天管理类
 */
public class ChatManager implements ChatManagerIF{

    public static int DELETE_CONVERSATION_LIST_DAY;
    public static boolean DELETE_CONVERSATION_LIST_SWITCH;
    /**
     * Same text as the id built in getNotificationChannel and passed to the message
     * NotificationCompat.Builder; a notification is filed under the channel whose id it names, so
     * every copy of this id has to change together.
     */
    private static final String channelId = "im_notifications_config";
    /**
     * Voice-call counterpart of channelId, matching getNotificationChannelVoiceCall and the
     * builders that pick the ringing channel when the push is a voiceCall or has action call.
     */
    private static final String channelIdVoiceCall = "im_voice_call_config";

    /**
     * Captured once when the class initializes, so a later change to
     * IMServiceManager.mIsLIMIIMDebug does not reach DEBUG; methods that test mIsLIMIIMDebug
     * directly do see the change, so logging can differ between the two styles of check.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;
    /**
     * Evaluates to "ChatManager" and tags the DEBUG-gated logs; the other logs pass the same text
     * as a literal.
     */
    static String TAG =  ChatManager.class.getSimpleName();

    protected BMXMessage.MessageType mChatType;
    /**
     * Bound to the main looper so results produced on the worker thread in conversationListLIMIIM,
     * and the database callbacks in conversationDel, reach listeners on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Room that this device started a call in, set by syPhoneCallStatus when a status of 4
     * arrives; later statuses are forwarded to the chat screen only for this room.
     */
    public String mMineCreateRoomId = "";
    /**
     * Set only by setNotificationSetting. The short showMessageNotification overload and
     * cleanMessageNotification read it, and both do nothing while it is null.
     */
    private Context mShowMessageNotificationContext;
    /**
     * Activity class that the short showMessageNotification overload puts into the notification's
     * intent; null until setNotificationSetting runs.
     */
    private Class<?> mClsOpenActivity = null;

    /**
     * Forwards a call status to the open chat screen, but only for the room recorded in
     * mMineCreateRoomId. Status 4 records roomId first, so that status and every later one for the
     * same room reach ChatBaseActivity.mInstacn.sendPhoneCallMessage with phoneTime. Example:
     * (roomA, 4) records roomA and forwards; (roomB, 2) is dropped; (roomA, 5) forwards. A null
     * roomId, or no open chat instance, means nothing is sent.
     */
    public void syPhoneCallStatus(Context context, String roomId,String userId,String friendId,int phoneStatus,int phoneTime) {
        if(roomId!=null) {

            if (phoneStatus == 4) {
                mMineCreateRoomId = roomId;
            }
            if (mMineCreateRoomId.equals(roomId)) {
                ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
                if (mInstacn != null) {
                    mInstacn.sendPhoneCallMessage(phoneStatus, phoneTime);
                }
            }
        }
    }
    /** 根据电话类型返回视图和指定用户
     */
    public interface PhoneCallInListener{
        /**
         * Incoming-call hook: receives the call type, channel, caller and callee ids, a display
         * name and the videoType flag, with the context to open the call screen from.
         */
        public void onClick(Context context, PhoneCallType type, String channel, String fromId, String userId, String userName, boolean videoType);
    }
    public interface PhoneCallListener{
        /**
         * Outgoing-call hook: receives the call type, the users to call and a title, with the
         * context to open the call screen from.
         */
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
    /**
     * Stored by setChatListenerOpenIM, reached through setChatListener, and replayed by
     * initCallBacks.
     */
    private ChatManagerIF.ChatListener mChatListener = null;

    /**
     * Backing field for getInstance; a subclass may assign it, and getInstance then returns that
     * object instead of creating one.
     */
    protected static ChatManager mChatManager;

    /**
     * Creates the shared instance on first use and returns the same object afterwards. Static
     * helpers in this class, such as the openMessageNormal overloads and the customer-apply calls
     * in createGroupChat, go through this instance, so listeners and language must be set on the
     * object it returns.
     */
    public static ChatManager getInstance(){
        if(mChatManager == null) mChatManager = new ChatManager();
        return mChatManager;
    }

    /**
     * 输入框提醒TxT
     * */
    public InputTipTxtCallBack mInputTipTxt;
    public interface InputTipTxtCallBack{
        //设置EditText提示语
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


    //订单跳转配置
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

    /**
     * Host callbacks for refreshing and paging the order list inside the chat screen;
     * setOrderCallBack also copies the value into the open ChatBaseActivity.
     */
    public OrderCallBack mOrderCallBack;

    /**
     * Stores the callback and copies it into the chat screen that is open right now; a screen
     * opened later does not get it from this call, and orderInit repeats the copy for that case.
     * Passing null clears the field but leaves the open screen's copy as it was.
     */
    public void setOrderCallBack(OrderCallBack mOrderCallBack){
        this.mOrderCallBack = mOrderCallBack;
        ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
        if(mInstacn!=null&&mOrderCallBack!=null){
            mInstacn.mOrderCallBack=mOrderCallBack;
        }
    }
    /**
     * Repeats setOrderCallBack with the stored callback so a ChatBaseActivity created after the
     * first call also receives it; with nothing stored it does nothing.
     */
    public void orderInit(){
        OrderCallBack mOrderCallBack = this.mOrderCallBack;
        if(null!=mOrderCallBack){
            setOrderCallBack(mOrderCallBack);
        }
    }

    /**
     * Relays an order-card page to the open chat screen with the load-more and delete flags
     * unchanged; when no ChatBaseActivity instance exists the list is dropped.
     */
    public void onBottomListDataResult(List<IMMessageCard> list,boolean hasloadMore,boolean hasDelete){
        ChatBaseActivity mInstacn = ChatBaseActivity.mInstacn;
        if(mInstacn != null){
            mInstacn.onBottomListDataResult(list,hasloadMore,hasDelete);
        }
    }

    public interface OrderDetailClick{
        /**
         * Receives the order id of a tapped order card; clickOrderDetail is the caller here.
         */
        public void onClick(String orderId);
    }

    /** 订单详情点击
     */
    public OrderDetailClick mOrderDetailClick;

    /***
     * 联系商家点击回调
     * */
    public interface StoreClick{
        /**
         * Receives the store number; clickStore is the caller here.
         */
        public void onClick(String storeID);
    }

    /** 店铺点击
     */
    public StoreClick mStoreClick;

    /**
     * The listener's first parameter is named erRoomId, so the card type arrives there and the
     * image URL as url. Reading the field into a local once means the null check and the call use
     * the same listener even if setMessageCard runs in between.
     */
    public void onClickMesageCard(String type,String imageUrl){
        MessageCardListener mMessageCardListener = this.mMessageCardListener;
        if(mMessageCardListener != null) mMessageCardListener.onClick(type,imageUrl);
    }

    /**
     * 处理语音来电逻辑
     * */
    /** 语音视频电话界面回调
     */
    public interface VoiceCallCallBack{
        /**
         1.拨电通知，
         2.设置拨电界面数据
         */
        public void call(String callerId, String channel,String uid,boolean audioType,boolean type,String fromID,Long occurrTime,int deviceType);
        /**
         1.取消和拒绝后重置拨电界面数据
         2.删除通知，
         3.退出界面
         */
        public void rejected(String channel,String cmd,String fromID);
        /**
         获取语音，视频通话界面
         */
        public Activity getVoiceActivity();
        /**
         当前语音，视频通话面板显示状态
         */
        public Boolean checkVoiceCallFloatingShowing();
    }
    
    //语音通话消息回调
    public VoiceCallCallBack mVoiceCallCallBack;
    
    //语音通话过期时间，单位：毫秒
    private long voiceCallValidateTime=55000L;


    /**
     * Stores the listener only when IMServiceManager.mIsOpenIm is set; otherwise the call is
     * ignored and mChatListener keeps its previous value.
     */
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
     * Replays the stored chat listener through setChatListener, so the mIsOpenIm gate is checked
     * again; with no stored listener nothing happens.
     */
    public void initCallBacks(){
        ChatManagerIF.ChatListener mChatListener = this.mChatListener;
        if(mChatListener!=null) this.setChatListener(mChatListener);
    }

    /***
     * 是否已经全部读完
     * */
    boolean mUnReadeding = false;
    /**
     * Callback kept by hasReadAll; checkReadSize fires it when the unread count it is given
     * reaches zero or below.
     */
    ChatManagerIF.HasReadAllCallBack mHasReadAllCallBack;
    /**
     * Clamps a negative count to zero, then on zero fires the stored read-all callback and clears
     * mUnReadeding; a positive count changes nothing. Example: -3 becomes 0 and fires onComplete,
     * while 2 leaves both the callback and the flag alone.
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

    /**
     * Picks the key read from a group's "groupName" JSON. Any value other than "zh-CN" or "km-KH"
     * reads the "en-US" key.
     * customerApplyCreate reads lang from the object returned by ChatManager.getInstance(), not
     * from the instance that runs createGroupChat. That value decides the language sent with each
     * customer apply.
     * getStringByLang reads this on every call, so a change takes effect on the next lookup.
     */
    public String lang ="en-US";
    /**
     * Display name for the chosen language, set next to lang by changeLanguage; unlike lang, no
     * lookup in this class reads it.
     */
    public String systemLang = "English";
    /**
     * 语言
     */
    public enum LanguageType{
        ENGLISH,
        CHINESE,
        KMKH,
    }
    /**
     * Writes to the object from getInstance() rather than this, so calling it on any ChatManager
     * changes the shared language. Each constant sets lang to the tag that getStringByLang and the
     * groupName lookups expect (zh-CN, en-US or km-KH) and systemLang to a fixed display string.
     * All three constants have a case, so no constant reaches the default branch; a null argument
     * throws NullPointerException at the switch.
     */
    public void changeLanguage(LanguageType mLanguageType){
        switch (mLanguageType){
            case CHINESE:
                ChatManager.getInstance().lang="zh-CN";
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
        // Forwards with every card argument null to the next overload, which adds a null
        // cardImageUrl; title, gender and address go along that chain unchanged.
        openMessageCustomizeWithSingle(context,from,to,title,icon,gender,address,null,null,null,null,null,userNo,iMQuickReply,imCallback);
    }

    public static void  openMessageCustomizeWithSingle( Context context, String from, String to, String title, String icon, int gender, int address, IMMessageCard card, String cardTitle,
                                                        String cardContent, String url, String LExt, List<String> userNo, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){
        // Inserts null for cardImageUrl and forwards everything else to the full overload.
        openMessageCustomizeWithSingle(context,from,to,title,icon,gender,address,card,cardTitle,cardContent,null, url,LExt,userNo,iMQuickReply,imCallback);
    }

    public static void  openMessageCustomizeWithSingle( Context context, String from, String to, String title, String icon, int gender, int address, IMMessageCard card, String cardTitle,
                                                        String cardContent,String cardImageUrl, String url, String LExt, List<String> userNo, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        // Starts an IM login with no callback when the login flag is clear, then continues to
        // chatCreate without waiting on or checking that login.
        if(!UserManager.mIsLoginLIMIIM){
            UserManager.getInstance().loginLIMIIM(null);
        }

        // Arguments line up with createMessageSingle by position: icon becomes myAvatarUrl, from
        // the peerOperatorId, to the peerOperatorNo, otherUserType is null, cardContent fills
        // callNum, cardImageUrl fills rightTitle and userNo becomes the right header icon list.
        createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT,icon, from,to,null,cardContent,cardImageUrl,userNo,
                iMQuickReply,new IMCallback<ResponseBean<ConversationInfo>>() {

                    @Override
                    public void onSucc(ResponseBean<ConversationInfo> result) {
                        if(imCallback==null)return;
                        // Converts the ConversationInfo result into the ResponseBean<IMMessage>
                        // this method promises by taking its IMMessage; createMessageSingle always
                        // sets data before onSucc, so getData() is non-null here.
                        ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                        messageResult.setData(result.getData().getImMessage());
                        imCallback.onSucc(messageResult);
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
        // A null conversation is reported through onError and nothing is cached or opened.
        if(conversationInfo==null){
            if(imCallback!=null)imCallback.onError("conversationInfo is null");
            return;
        }
        // sessionId is the conId, the local chat id; for group conversations built by
        // conversationListLIMIIM, getId holds the group's peer id instead, which is why groupId
        // below reads getId.
        String sessionId=String.valueOf(conversationInfo.getConId());
        WNIMOfflineMsgBean lastMessage=conversationInfo.getLastMessage();
        if(conversationInfo.getType() == ConversationInfo.Type.GROUP){
            String groupId=String.valueOf(conversationInfo.getId());
            if(conversationInfo.getImMessage()!=null){
                conversationInfo.getImMessage().getMemberInfoList();
            }
            // Positions shift against this method's names: rightTitle lands in
            // openMessageGroupLIMIIM's callNum, content in its rightTitle and LExt in its
            // rightHeaderIcon, with an empty avatar. There a null unread text counts as 0 and any
            // other text goes through Integer.parseInt, so it must be numeric, as
            // conversationListLIMIIM always makes it.
            openMessageGroupLIMIIM(context,sessionId,groupId,conversationInfo.getName(),
                    "",conversationInfo.getUnreadNumber(),lastMessage,
                    conversationInfo.getEx(),conversationInfo.isCanReply(),rightTitle,content,LExt);
        }else if(conversationInfo.getType() == ConversationInfo.Type.SINGLE){
            // Single chats need the peer taken from getImMessage().getUserInfoFrom(); a missing
            // message or peer is reported through onError before anything is cached or opened.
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
            // Same position shift as the group call: rightTitle becomes callNum, content becomes
            // rightTitle and LExt the header icons. The unread text goes through Integer.parseInt,
            // which throws on null or non-numeric text, e.g. "3" gives 3 but "" throws. The
            // callback is handed on, so openMessageSingleLIMIIM reports the result and this method
            // returns.
            openMessageSingleLIMIIM(context,sessionId, SharePreferenceUtils.getInstance().getUserNo(),userInfoFrom.getId(),userInfoFrom.getType(),conversationInfo.getName(),
                    conversationInfo.getIcon(), lastMessage,Integer.parseInt(conversationInfo.getUnreadNumber()), conversationInfo.getEx(),conversationInfo.isCanReply(),rightTitle,content,LExt,imCallback);
            return;
        }
        // onSucc fires with an empty ResponseBean after the GROUP branch, and also when the type is
        // neither GROUP nor SINGLE; the SINGLE branch returns before it, as openMessageSingleLIMIIM
        // reports its own result, so the callback gets exactly one result.
        if(imCallback!=null)imCallback.onSucc(new ResponseBean<>());
    }

    public static void  openMessageNormal(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,String content,List<String> fileList, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        // With the static openMessageNormal flag on, its default, the call goes to
        // openMessageNormalV2 with no rightTitle and the file list in the LExt slot; gender,
        // address and the quick reply are not passed on this path.
        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,conversationInfo, content, fileList, null, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                    // The ConversationInfo result is dropped: callers get a ResponseBean whose
                    // data is never set.
                    imCallback.onSucc(messageResult);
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
            // With the flag off, goes to the fourteen-argument openMessageCustomize with every
            // card field, url and LExt null, and content in its content slot.
            openMessageCustomize(context,conversationInfo,rightTitle,gender,address,null,null,null
                    ,content,null,null,fileList,iMQuickReply,imCallback);
        }



    }
    public static void  openMessageNormal(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,List<String> fileList, IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        // Same as the overload above but sends no content to openMessageNormalV2.
        if(openMessageNormal){
            getInstance().openMessageNormalV2(context,conversationInfo, null, fileList, null, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                    imCallback.onSucc(messageResult);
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
            // Nine arguments select the overload above with content null, which then reaches
            // openMessageCustomize; both read the same flag, so with it off there is no loop back
            // here.
            openMessageNormal(context,conversationInfo,rightTitle,gender,address,null,fileList,iMQuickReply,imCallback);

        }



    }



    public static void  openMessageCustomize(Context context, ConversationInfo conversationInfo,String rightTitle, int gender, int address,
                                             IMMessageCard card, String cardTitle, String cardImageUrl,List<String> fileList,IMQuickReply iMQuickReply,IMCallback<ResponseBean<IMMessage>> imCallback){

        if(openMessageNormal){
            // cardImageUrl travels in openMessageNormalV2's rightTitle slot, which that method
            // passes on as callNum for the opened chat; card and cardTitle are not passed on this
            // path.
            getInstance().openMessageNormalV2(context,conversationInfo, null, fileList, cardImageUrl, new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                    imCallback.onSucc(messageResult);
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
        // Flag off: forwards to the fourteen-argument overload with cardImageUrl in the
        // cardContent slot and content, url and LExt null.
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
            // cardContent is passed as openMessageNormalV2's rightTitle, so it ends up as callNum
            // on the opened chat, which is also where the flag-off path below puts cardContent.
            getInstance().openMessageNormalV2(context,converInfo, content, fileList, cardContent , new IMCallback<ResponseBean<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseBean<ConversationInfo> result) {
                    if(imCallback==null)return;
                    ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                    imCallback.onSucc(messageResult);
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
        // Flag-off path: only conversations that carry an IMMessage and are marked as WNIM
        // messages are opened; other input returns without calling imCallback.
        IMMessage imMessage=converInfo.getImMessage();
        if(imMessage!=null){
            UserInfo userInfoFrom = imMessage.getUserInfoFrom();
            imMessage.getUserInfoTo();
            if(converInfo.isWNIMMessage()){

                if(converInfo.getType() != ConversationInfo.Type.GROUP){

                    // friendNo is read through the same getUserInfoFrom() as userInfoFrom above,
                    // and userInfoFrom.getType() is used below, so the peer must be present for
                    // single chats.
                    String userNo = SharePreferenceUtils.getInstance().getUserNo();
                    String friendNo = converInfo.getImMessage().getUserInfoFrom().getId();
                    if(!UserManager.mIsLoginLIMIIM){
                        UserManager.getInstance().loginLIMIIM(null);
                    }
                    // By position: rightTitle becomes myAvatarUrl, userNo the peerOperatorId,
                    // friendNo the peerOperatorNo, the peer type otherUserType, cardContent
                    // callNum, content rightTitle and fileList the header icons.
                    createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT,rightTitle, userNo, friendNo,userInfoFrom.getType(),cardContent,content,fileList,iMQuickReply,new IMCallback<ResponseBean<ConversationInfo>>() {

                        @Override
                        public void onSucc(ResponseBean<ConversationInfo> result) {
                            if(imCallback==null)return;
                            ResponseBean<IMMessage> messageResult=new ResponseBean<>();
                            messageResult.setData(result.getData().getImMessage());
                            imCallback.onSucc(messageResult);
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
                    // Groups go through the network-backed overload: getId is sent as chatId with
                    // no groupId, and groupLastMessage supplies the chat and group ids used to
                    // open the screen. cardContent fills callNum and content the right title.
                    openMessageGroupLIMIIM(context,converInfo.getId(),null,cardContent,content,fileList,new IMCallback<ResponseBean<ConversationInfo>>() {

                        @Override
                        public void onSucc(ResponseBean<ConversationInfo> result) {
                            // Success is reported with null rather than a ResponseBean, unlike the
                            // single-chat branch.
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
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone and
     * locale, so the same timestamp shows different wall times on devices in different zones. A
     * new SimpleDateFormat per call avoids sharing that class, which is not thread-safe.
     */
    public static String convertTimestampToDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(timestamp);
        return sdf.format(date);
    }


    /**
     * Switch read by every openMessageNormal and openMessageCustomize overload: true sends them
     * through openMessageNormalV2, false through the createMessageSingle and group-lookup path. It
     * shares its name with the openMessageNormal methods, which Java allows because fields and
     * methods are looked up separately.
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
    /**
     * 右侧图标点击监听
     */
    public RightIconListener mRightIconListener;

    public interface MessageCardListener{
        //跳转店铺详情
        public void onClick(String erRoomId, String url);
    }
    /**
     * Set through setMessageCard and called by onClickMesageCard.
     */
    public MessageCardListener mMessageCardListener;

    public interface MessageLocationListener{
        public void onClick(double lat, double lon);
    }
    /**
     * Set through setMessageLocationListener; receives a latitude and longitude pair.
     */
    public MessageLocationListener mMessageLocationListener;

    public InviteCustomerViewListener customerViewListener;

    /** 邀请客服视图
     */
    public interface InviteCustomerViewListener{
        public void onView(View button);
    }

    public void setInviteCustomerViewListener(InviteCustomerViewListener customerViewListener){
        this.customerViewListener = customerViewListener;
    }


    /**
     * conversationListLIMIIM receives pageIndex and pageSize in this method's own order, plus a
     * fresh empty list each call.
     */
    @Override
    public void conversationList(int pageIndex, int pageSize, final IMCallback<ResponseList<ConversationInfo>> callbackLIMIIM) {
        // Because the list is new on each call, the merge in conversationListLIMIIM only ever
        // sorts this one page.
        conversationListLIMIIM(pageIndex, pageSize, new ArrayList<>(), callbackLIMIIM);
    }



    /**
     * Passes the conversation id and the id of its last IMMessage to WNIMDBUtil.findIMChatUpdate;
     * conversationListLIMIIM later hides a row whose delMessageId equals the last message id, and
     * this call supplies exactly that pair.
     */
    @Override
    public void conversationDel(ConversationInfo conversationInfo, final IMCallback<ResponseBean<ConversationInfo>> callback) {

        // Both conversationInfo and its getImMessage() must be non-null. Success and error are
        // posted to the main looper.
        WNIMDBUtil.findIMChatUpdate(conversationInfo.getId(), conversationInfo.getImMessage().getId(), new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object o) {
                if(callback!=null){
                    ResponseBean<ConversationInfo> responseBean=new ResponseBean<>();
                    responseBean.setData(conversationInfo);
                    // The callback gets back the ConversationInfo it passed in, not a reloaded
                    // row.
                    mainHandler.post(()->callback.onSucc(responseBean));
                }

            }

            @Override
            public void error(String er) {
                if(callback!=null){
                    mainHandler.post(()->callback.onError(er));
                }
            }
        });
    }

    /**
     * While mUnReadeding is true the call returns at once and keeps the earlier callback.
     * Otherwise the callback is stored and onComplete runs synchronously on the caller's thread
     * before hasReadAll returns; checkReadSize can fire the same stored callback again later.
     */
    @Override
    public void hasReadAll(HasReadAllCallBack callback) {
        if(mUnReadeding==true)return;
        mHasReadAllCallBack = callback;
        mUnReadeding = false;
        if (mHasReadAllCallBack != null) mHasReadAllCallBack.onComplete();
    }
    /**
     * Null clears the stored listener and anything else replaces it; nothing beyond the field
     * changes.
     */
    public void setChatListenerOpenIM(final ChatListener listener) {

        if (listener == null) {
            mChatListener = null;
            return;
        }
        mChatListener = listener;

    }



    /**
     * Each constant carries the exact text written as businessLine into the extra JSON of
     * createMessageSingle's business-line overload, so renaming a constant does not change what
     * the server gets, but changing its string does.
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

    /**
     * Looks up the local chat row by peer id and builds a minimal ConversationInfo: id and conId
     * both take the row's chatId and the unread text is its count, with zero or negatives shown as
     * "0". Type, name and message stay unset. Any result that is not a WNChat, null included, goes
     * to onError.
     */
    public void openConversation(String id, IMCallback<ResponseBean<ConversationInfo>> callback) {
        WNIMDBUtil.findChatByPeerId(id, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object result) {
                if (result instanceof WNChat) {
                    ConversationInfo conversationInfo = new ConversationInfo();
                    WNChat wnChat = (WNChat) result;
                    conversationInfo.setId(wnChat.chatId);
                    conversationInfo.setConId(wnChat.chatId);
                    if (wnChat.unReadCount > 0)
                        conversationInfo.setUnreadNumber("" + wnChat.unReadCount);
                    else {
                        conversationInfo.setUnreadNumber("" + 0);
                    }

                    ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                    responseBean.setData(conversationInfo);
                    if (callback != null)
                        callback.onSucc(responseBean);
                } else {
                    if (callback != null)
                        callback.onError("conversationInfo is null");
                }
            }

            @Override
            public void error(String s) {
                if (callback != null)
                    callback.onError(s);
            }
        });
    }

    public static void openMessageGroupLIMIIM(Context context,
                                              String chatId, String groupId, String groupName,
                                              String avatarUrl, String unReadCount, WNIMOfflineMsgBean lastMessage, String ex, boolean canReply, String callNum, String rightTitle, List<String> rightHeaderIcon) {
        // Caches the group chat row before building the screen's message. A null unread text
        // counts as 0 and other text must be numeric, e.g. "5" gives 5 while "" throws
        // NumberFormatException before anything opens.
        WNIMDBUtil.addIMChat(new WNIMChatBean(MessageRequest.ChatType.GROUP.getValue(), groupId,
                chatId, groupName, avatarUrl,
                unReadCount != null ? Integer.parseInt(unReadCount) : 0, lastMessage, ex, canReply, null, null), null);

        IMMessage imMessage = new IMMessage();
        // In the IMMessage handed to the screen, id is the chat id, groupId the group, and
        // userInfoTo the current user, the same layout the single-chat openers use.
        imMessage.setId(chatId);
        imMessage.setGroupId(groupId);
        UserInfo imUser = new UserInfo();
        imUser.setId(SharePreferenceUtils.getInstance().getUserNo());
        imMessage.setUserInfoTo(imUser);

        // Optional values are only set when present, so IMMessage keeps its own defaults
        // otherwise; canReply and the header icons are always written.
        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        imMessage.setCanReply(canReply);
        imMessage.setIconHeaderRightList(rightHeaderIcon);

        if (null != ex && !ex.isEmpty())
            imMessage.setEx(ex);

        if (!TextUtils.isEmpty(groupName))
            imMessage.setGroupName(groupName);

        // openMessageWN passes the screen only the message type and chat id, so the rest of the
        // chat context reaches it through this static, which must be assigned before the activity
        // starts.
        ChatSingleActivity.mIMMessage = imMessage;

        // Long.valueOf throws NumberFormatException on a null or non-numeric chatId, after the row
        // was cached and mIMMessage set.
        openMessageWN(context, ConversationInfo.Type.GROUP, Long.valueOf(chatId));
    }

    public static void openMessageGroupLIMIIM(Context context,
                                       ConversationInfo message, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // Sends the conversation's getId as chatId with no groupId to the overload that asks the
        // server for the group's latest state.
        openMessageGroupLIMIIM(context, message.getId(), null, callNum, rightTitle, rightHeaderIcon, callback);
    }

    public static void openMessageGroupLIMIIM(Context context,
                                              String chatId, String groupId, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // Two server steps: groupLastMessage returns chat id, group id, unread count, reply flag
        // and last message; groupFind on that group id returns name and ex. Both feed the
        // twelve-argument overload, which caches and opens the screen, and only then does the
        // callback get an empty ResponseBean.
        WNIMMessageLoader
                .Companion
                .getInstance()
                .groupLastMessage(chatId, groupId, SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId)
                .subscribe(new Observer<BaseResponse<GroupLastMessageBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<GroupLastMessageBean> baseResponse) {
                        if (null != baseResponse && null != baseResponse.getData()) {
                            GroupLastMessageBean groupLastMessageBean = baseResponse.getData();
                            // Both ids must be present and positive or the callback gets onFail.
                            // Example: chatId 12 with groupId 0 fails; 12 with 34 continues to
                            // groupFind("34").
                            if (null != groupLastMessageBean.getChatId() && groupLastMessageBean.getChatId() > 0 &&
                                    groupLastMessageBean.getGroupId() != null && groupLastMessageBean.getGroupId() > 0) {
                                WNIMMessageLoader
                                        .Companion
                                        .getInstance()
                                        .groupFind(String.valueOf(groupLastMessageBean.getGroupId()))
                                        .subscribe(new Observer<BaseResponse<GroupFindBean>>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(BaseResponse<GroupFindBean> result) {
                                                GroupFindBean groupFindBean = result.getData();
                                                // Rebuilds the last message as the offline-message
                                                // bean the cached row takes, field by field in its
                                                // constructor order.
                                                WNIMOfflineMsgBean wnimOfflineMsgBean = new WNIMOfflineMsgBean(
                                                        groupLastMessageBean.getMessageId(),
                                                        groupLastMessageBean.getFromOperatorNo(),
                                                        groupLastMessageBean.getToOperatorNo(),
                                                        groupLastMessageBean.getChatId(),
                                                        groupLastMessageBean.getChatType(),
                                                        groupLastMessageBean.getContent(),
                                                        groupLastMessageBean.getCategory(),
                                                        groupLastMessageBean.getSequence(),
                                                        groupLastMessageBean.getTimestamp()
                                                );

                                                // Unread null becomes "0" and a null reply flag
                                                // counts as true, so only an explicit false blocks
                                                // replies; the avatar is always empty here.
                                                ChatManager.openMessageGroupLIMIIM(context,
                                                        String.valueOf(groupLastMessageBean.getChatId()),
                                                        String.valueOf(groupLastMessageBean.getGroupId()),
                                                        groupFindBean.getName(),
                                                        "",
                                                        groupLastMessageBean.getUnReadCount() == null ? "0" : String.valueOf(groupLastMessageBean.getUnReadCount()),
                                                        wnimOfflineMsgBean,
                                                        groupFindBean.getEx(),
                                                        groupLastMessageBean.getCanReply() == null || groupLastMessageBean.getCanReply(),
                                                        callNum, rightTitle, rightHeaderIcon);
                                                // By this point openMessageWN has already asked to
                                                // start the chat screen; the response carries no
                                                // data.
                                                if (null != callback) {
                                                    ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                                                    callback.onSucc(responseBean);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                // Reached when the server answered but an id is missing or not
                                // positive.
                                if (null != callback)
                                    callback.onFail("get group last message chatId or getGroupId is null");
                            }
                        } else {
                            if (null != callback)
                                callback.onFail("get group last message failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void createMessageSingle(Context context, WNIMMessageLoader.ChatType chatType, String myAvatarUrl,
                                     String peerOperatorId, String peerOperatorNo, String otherUserType, String callNum, String rightTitle, List<String> rightHeaderIcon, IMQuickReply imQuickReply, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // Calls chatCreate for the peer with an empty extra, caches the returned row, builds the
        // screen's IMMessage, starts the screen and finally reports the IMMessage wrapped in a
        // ConversationInfo.
        WNIMMessageLoader.Companion.getInstance().chatCreate(chatType, peerOperatorId, peerOperatorNo, "")
                .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMChatCreateBean> b) {
                        WNIMChatCreateBean wnimChatCreateBean = b.getData();

                        // Caching is best-effort: any failure is logged in debug mode and the chat
                        // still opens. A null chat type falls back to SINGLE_CHAT's type, and a
                        // null operator number, nickname or avatar to an empty string.
                        try {
                            WNIMOfflineMsgBean wnimOfflineMsgBean = wnimChatCreateBean.getLastMessage();
                            WNIMDBUtil.addIMChat(new WNIMChatBean(wnimChatCreateBean.getChatType() == null ? WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() : Integer.valueOf(wnimChatCreateBean.getChatType()), wnimChatCreateBean.getOperatorNo() == null ? "" : wnimChatCreateBean.getOperatorNo(),
                                    String.valueOf(wnimChatCreateBean.getChatId()), wnimChatCreateBean.getNickname() == null ? "" : wnimChatCreateBean.getNickname(), wnimChatCreateBean.getAvatar() != null ? wnimChatCreateBean.getAvatar() : "",

                                    wnimChatCreateBean.getUnReadCount(), wnimOfflineMsgBean, wnimChatCreateBean.getEx(), wnimChatCreateBean.getCanReply(), null, null), null);
                        } catch (Exception exception) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
                            }
                        }

                        // The IMMessage id is the chat id as text; the screen receives the same id
                        // as a long through openMessageWN.
                        IMMessage imMessage = new IMMessage();
                        imMessage.setId(wnimChatCreateBean.getChatId().toString());

                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
                        if (myAvatarUrl != null) {
                            fromUserInfo.setAvatarUrl(myAvatarUrl);
                        }
                        // The current user goes into userInfoTo, carrying myAvatarUrl, and the
                        // peer into userInfoFrom, the same slot the list code and openMessageV2
                        // read the peer from.
                        imMessage.setUserInfoTo(fromUserInfo);

                        UserInfo toUserInfo = new UserInfo();
                        toUserInfo.setId(peerOperatorNo);
                        toUserInfo.setOperatorNo(peerOperatorNo);
                        toUserInfo.setName(wnimChatCreateBean.getNickname());
                        toUserInfo.setAvatarUrl(wnimChatCreateBean.getAvatar());
                        // A null or empty peer type leaves UserInfo's own default type.
                        if (otherUserType != null && !otherUserType.isEmpty())
                            toUserInfo.setType(otherUserType);
                        imMessage.setUserInfoFrom(toUserInfo);

                        if (callNum != null && !callNum.isEmpty())
                            imMessage.setCallNum(callNum);

                        if (!TextUtils.isEmpty(rightTitle))
                            imMessage.setRightTitle(rightTitle);

                        imMessage.setIconHeaderRightList(rightHeaderIcon);

                        if (null != imQuickReply)
                            imMessage.setImQuickReply(imQuickReply);

                        // canReply is copied only when the server sent one; otherwise the
                        // IMMessage default stays.
                        if (wnimChatCreateBean.getCanReply() != null)
                            imMessage.setCanReply(wnimChatCreateBean.getCanReply());

                        if (null != wnimChatCreateBean.getEx() && !wnimChatCreateBean.getEx().isEmpty())
                            imMessage.setEx(wnimChatCreateBean.getEx());

                        ChatSingleActivity.mIMMessage = imMessage;

                        openMessageWN(context, ConversationInfo.Type.SINGLE, (long) wnimChatCreateBean.getChatId().intValue());

                        // The ConversationInfo returned only carries the IMMessage; id, type and
                        // name are left unset.
                        ConversationInfo conversationInfo = new ConversationInfo();
                        conversationInfo.setImMessage(imMessage);

                        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                        responseBean.setData(conversationInfo);
                        if (callback != null)
                            callback.onSucc(responseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void openMessageSingleLIMIIM(Context context,
                                  String chatId, String operatorNo, String peerOperatorNo,
                                  String otherUserType, String nickname, String avatarUrl, WNIMOfflineMsgBean lastMessage, int unReadCount, String ex, boolean canReply, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // Local twin of createMessageSingle's success path: it uses values the caller already
        // holds, makes no server call, and calls the callback synchronously after starting the
        // screen. A caching failure is logged in debug mode and ignored.
        try {
            WNIMDBUtil.addIMChat(new WNIMChatBean(WNIMMessageLoader.ChatType.SINGLE_CHAT.getType(), operatorNo,
                    chatId, nickname, avatarUrl, unReadCount, lastMessage, ex, canReply, null, null), null);
        } catch (Exception exception) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
            }
        }

        IMMessage imMessage = new IMMessage();
        imMessage.setId(chatId);


        UserInfo fromUserInfo = new UserInfo();
        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
        imMessage.setUserInfoTo(fromUserInfo);

        UserInfo toUserInfo = new UserInfo();
        toUserInfo.setId(peerOperatorNo);
        toUserInfo.setOperatorNo(peerOperatorNo);
        toUserInfo.setName(nickname);
        toUserInfo.setAvatarUrl(avatarUrl);
        if (otherUserType != null && !otherUserType.isEmpty())
            toUserInfo.setType(otherUserType);
        imMessage.setUserInfoFrom(toUserInfo);

        // Header icons and canReply are always written; callNum, rightTitle and ex only when
        // non-empty.
        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        imMessage.setIconHeaderRightList(rightHeaderIcon);

        imMessage.setCanReply(canReply);

        if (null != ex && !ex.isEmpty())
            imMessage.setEx(ex);

        ChatSingleActivity.mIMMessage = imMessage;

        // chatId must be numeric here: Long.valueOf throws after the row was already cached and
        // mIMMessage assigned.
        openMessageWN(context, ConversationInfo.Type.SINGLE, Long.valueOf(chatId));

        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setImMessage(imMessage);

        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
        responseBean.setData(conversationInfo);
        if (callback != null)
            callback.onSucc(responseBean);
    }


    public void createMessageSingle(Context context, String peerOperatorId, String peerOperatorNo, Businessline businessline, String orderNo,
                              String callNum,
                              IMCallback<ResponseBean<ConversationInfo>> callback) {
        // extra stays "" unless a business line or a non-empty order number is given. Example:
        // GoNow with order A1 yields {"businessLine":"GoNow","orderNo":"A1"}; YumNow alone yields
        // {"businessLine":"YumNow"}. Gson's JsonObject keeps keys in insertion order.
        String extra = "";
        if (businessline != null || (orderNo != null && !orderNo.isEmpty())) {
            JsonObject jsonObject = new JsonObject();
            if (businessline != null)
                jsonObject.addProperty("businessLine", businessline.value);
            if (orderNo != null && !orderNo.isEmpty())
                jsonObject.addProperty("orderNo", orderNo);
            extra = jsonObject.toString();
        }
        // Unlike the static overload, this path sets no avatar, peer type, right title, header
        // icons or quick reply on the IMMessage; callNum is its only caller-supplied display
        // field.
        WNIMMessageLoader.Companion.getInstance().chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, peerOperatorId, peerOperatorNo, extra)
                .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMChatCreateBean> b) {
                        WNIMChatCreateBean wnimChatCreateBean = b.getData();

                        try {
                            WNIMOfflineMsgBean wnimOfflineMsgBean = wnimChatCreateBean.getLastMessage();
                            WNIMDBUtil.addIMChat(new WNIMChatBean(wnimChatCreateBean.getChatType() == null ? WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() : Integer.valueOf(wnimChatCreateBean.getChatType()), wnimChatCreateBean.getOperatorNo() == null ? "" : wnimChatCreateBean.getOperatorNo(),
                                    String.valueOf(wnimChatCreateBean.getChatId()), wnimChatCreateBean.getNickname() == null ? "" : wnimChatCreateBean.getNickname(), wnimChatCreateBean.getAvatar() == null ? "" : wnimChatCreateBean.getAvatar(), wnimChatCreateBean.getUnReadCount(), wnimOfflineMsgBean, wnimChatCreateBean.getEx(), wnimChatCreateBean.getCanReply(), null, null), null);
                        } catch (Exception exception) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
                            }
                        }

                        IMMessage imMessage = new IMMessage();
                        // String concatenation turns a null chat id into the text "null", and the
                        // open call below uses 0 for it.
                        imMessage.setId(""+wnimChatCreateBean.getChatId());

                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
                        imMessage.setUserInfoTo(fromUserInfo);

                        UserInfo toUserInfo = new UserInfo();
                        toUserInfo.setId(peerOperatorNo);
                        toUserInfo.setOperatorNo(peerOperatorNo);
                        toUserInfo.setName(wnimChatCreateBean.getNickname());
                        toUserInfo.setAvatarUrl(wnimChatCreateBean.getAvatar());
                        imMessage.setUserInfoFrom(toUserInfo);

                        if (wnimChatCreateBean.getCanReply() != null)
                            imMessage.setCanReply(wnimChatCreateBean.getCanReply());

                        if (null != wnimChatCreateBean.getEx() && !wnimChatCreateBean.getEx().isEmpty())
                            imMessage.setEx(wnimChatCreateBean.getEx());

                        if (callNum != null && !callNum.isEmpty())
                            imMessage.setCallNum(callNum);

                        ChatSingleActivity.mIMMessage = imMessage;

                        openMessageWN(context, ConversationInfo.Type.SINGLE, wnimChatCreateBean.getChatId() == null ? 0L : (long) wnimChatCreateBean.getChatId().intValue());

                        ConversationInfo conversationInfo = new ConversationInfo();
                        conversationInfo.setImMessage(imMessage);

                        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                        responseBean.setData(conversationInfo);
                        if (callback != null)
                            callback.onSucc(responseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    public static void openMessageV2(Context context, ConversationInfo message, String callNum, String rightTitle) {
        // Builds the screen's IMMessage straight from a ConversationInfo with no caching or server
        // call. The current user's avatar comes from GlobalVarUtils, so its user info must already
        // be loaded.
        IMMessage imMessage = new IMMessage();
        imMessage.setId(message.getId());

        UserInfo fromUserInfo = new UserInfo();
        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
        fromUserInfo.setAvatarUrl(GlobalVarUtils.INSTANCE.getUserInfo().getHeadURL());
        imMessage.setUserInfoTo(fromUserInfo);


        // Single chats copy the peer's id, name and avatar from getImMessage().getUserInfoFrom(),
        // so both must be non-null; any other type treats the conversation id as the group id.
        if (message.getType() == ConversationInfo.Type.SINGLE) {
            UserInfo toUserInfo = new UserInfo();
            toUserInfo.setId(message.getImMessage().getUserInfoFrom().getId());
            toUserInfo.setName(message.getImMessage().getUserInfoFrom().getName());
            toUserInfo.setAvatarUrl(message.getImMessage().getUserInfoFrom().getAvatarUrl());
            imMessage.setUserInfoFrom(toUserInfo);
        } else {
            imMessage.setGroupId(message.getId());
        }

        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        ChatSingleActivity.mIMMessage = imMessage;

        // The conversation id must be numeric, as Long.valueOf parses it for the screen.
        openMessageWN(context, message.getType(), Long.valueOf(imMessage.getId()));

    }

    private static void openMessageWN(Context context, ConversationInfo.Type type, Long chatId) {
        // Only GROUP maps to the Group message type; SINGLE and every other type open as Single.
        BMXMessage.MessageType messageType = BMXMessage.MessageType.Single;
        if (type == ConversationInfo.Type.GROUP) {
            messageType = BMXMessage.MessageType.Group;
        }
        ChatBaseActivity.startChatActivity(context, messageType, chatId);
    }

    public void conversationListLIMIIM(int page, int pageSize, List<ConversationInfo> data, IMCallback<ResponseList<ConversationInfo>> callback) {
        // Appends one server page to the caller's list, sorts the whole list newest first and
        // reports it. On failure or error the callback still gets onSucc when the list already
        // held entries, so pages loaded earlier are kept.
        ResponseList<ConversationInfo> responseListWrapper = new ResponseList<>();
        // IM off: reports success with a ResponseList whose data was never set.
        if (IMServiceManager.mIsOpenLIMIIM) {
            conversationListLIMIIM(page, pageSize, new IMCallback<ResponseList<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseList<ConversationInfo> responseList) {
                    // data is the caller's list and is changed in place, so the caller sees the
                    // appended and sorted entries too.
                    data.addAll(responseList.getData());
                    // newest first
                    Collections.sort(data, (o1, o2) -> {
                        // Sort key is the last message time string parsed as a long, with a
                        // missing time treated as 0 and so placed last. Example: times "1700",
                        // null and "1800" sort as 1800, 1700, null. Entries from
                        // conversationListLIMIIM always carry content, since chats without a last
                        // message are dropped there.
                        long time1 = o1.getImMessage().getContent().getTime() != null ? Long.parseLong(o1.getImMessage().getContent().getTime()) : 0;
                        long time2 = o2.getImMessage().getContent().getTime() != null ? Long.parseLong(o2.getImMessage().getContent().getTime()) : 0;
                        return Long.compare(time2,time1);
                    });
                    responseListWrapper.setData(data);
                    if (callback != null) callback.onSucc(responseListWrapper);
                }

                @Override
                public void onFail(String s) {
                    if (!data.isEmpty()) {
                        responseListWrapper.setData(data);
                        callback.onSucc(responseListWrapper);
                    } else if (callback != null) callback.onFail(s);
                }

                @Override
                public void onError(String s) {
                    if (!data.isEmpty()) {
                        responseListWrapper.setData(data);
                        callback.onSucc(responseListWrapper);
                    } else if (callback != null) callback.onError(s);
                }
            });
        } else {
            callback.onSucc(responseListWrapper);
        }
    }


    // Loads the remote conversation list, builds display entries (naming group chats by business type
    // and current project), then refreshes cached user data on a background thread before delivering.
    public void conversationListLIMIIM(int skip, int limit, IMCallback<ResponseList<ConversationInfo>> callback) {
        // With no stored user number there is nothing to query, and success is reported with an
        // empty list rather than an error.
        String operatorNo = SharePreferenceUtils.getInstance().getUserNo();
        if (operatorNo == null || operatorNo.isEmpty()) {
            ResponseList<ConversationInfo> list = new ResponseList<>();
            list.setData(new ArrayList<>());
            if (callback != null) {
                callback.onSucc(list);
            }
            return;
        }
        // skip and limit go to chatList unchanged; the merging overload passes its page and
        // pageSize in these slots.
        WNIMMessageLoader.Companion.getInstance().chatList(operatorNo, skip, limit)
                .subscribe(new Observer<BaseResponse<BaseListData<WNIMChatBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListData<WNIMChatBean>> response) {

                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("ChatManager", "conversationListWOWNOWIM----size:"+(response.getData() == null ? 0 : response.getData().getList().size()));
                        }
                        List<ConversationInfo> conversations = new ArrayList<>();
                        for (WNIMChatBean m : response.getData().getList()) {
                            ConversationInfo c = new ConversationInfo();
                            c.setLastMessage(m.getLastMessage());

                            // Defaults for every chat: id and conId both take the chat id, unread
                            // null becomes "0", and a null reply flag counts as true.
                            c.setWNIMMessage(true);
                            c.setId(m.getId());
                            c.setConId(m.getId());
                            c.setName(m.getNickname());
                            c.setIcon(m.getAvatar());
                            c.setEx(m.getEx());
                            c.setUnreadNumber(m.getUnReadCount() == null ? "0" : m.getUnReadCount().toString());
                            c.setCanReply(m.getCanReply() == null || m.getCanReply());
                            IMMessage lastMessage = new IMMessage();
                            // Group chats split the ids: id becomes the peer (group) id while
                            // conId keeps the chat id. openMessageNormalV2 reads them that way,
                            // opening by conId and passing getId as the group id.
                            if (m.getType() != null && m.getType() == WNIMMessageLoader.ChatType.GROUP_CHAT.getType()) {
                                c.setId(m.getPeerId());
                                c.setConId(m.getId());
                                c.setType(ConversationInfo.Type.GROUP);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(m.getPeerId());
                                userInfo.setName(m.getNickname());
                                // Two naming tables follow. With member info, names depend on
                                // which roles are actually in the group; without it, fixed role
                                // lists are used. Both need a non-empty ex, otherwise the server
                                // nickname stays.
                                if (m.getMemberInfoList() != null && !m.getMemberInfoList().isEmpty()
                                        && m.getEx() != null && !m.getEx().isEmpty()) {
                                    try {
                                        String ex = m.getEx();
                                        JSONObject exJson = new JSONObject(ex);
                                        // bizType missing or not numeric reads as 0, which matches
                                        // no branch below and keeps the server nickname.
                                        int bizType = exJson.optInt("bizType", 0);
                                        String groupName = "";
                                        // Any failure here, such as no groupName key, text that is
                                        // not JSON, or no key for the current language, leaves
                                        // groupName empty, and the names below then drop their
                                        // bracketed part. Example: lang km-KH with only zh-CN and
                                        // en-US keys gives an empty groupName, not the English
                                        // one.
                                        try {
                                            String groupNameJsonStr = exJson.getString("groupName");
                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                Log.d("ChatManager", "conversationListWOWNOWIM----groupNameJson:"+groupNameJsonStr);
                                            }
                                            // groupName holds a JSON object keyed by language tag
                                            JSONObject groupNameJson = new JSONObject(groupNameJsonStr);
                                            String lang = ChatManager.getInstance().lang;
                                            if (Objects.equals(lang, "zh-CN")) {
                                                groupName = groupNameJson.getString("zh-CN");
                                            } else {
                                                if (Objects.equals(lang, "km-KH")) {
                                                    groupName = groupNameJson.getString("km-KH");
                                                } else {
                                                    groupName = groupNameJson.getString("en-US");
                                                }
                                            }
                                        } catch (Exception e1) {
                                        }

                                        String mobileTail = null;
                                        // mobileTail is a localized label followed by the last
                                        // four characters of the receiver's number, e.g. 012345678
                                        // gives the label plus 5678. Numbers shorter than four
                                        // characters give no tail.
                                        if (m.getReceiverMobile() != null && m.getReceiverMobile().length() >= 4) {
                                            mobileTail = getStringByLang(R.string.im_list_mobile_last)+m.getReceiverMobile().substring(m.getReceiverMobile().length() - 4);
                                        }
                                        String merchantNickname = null;
                                        String riderNickname = null;
                                        String customerNickname = null;
                                        String userNickname = null;
                                        // Only presence per role matters below. A member with a
                                        // null personal nickname still counts as present (stored
                                        // as ""), a later member of the same role overwrites the
                                        // earlier one, and other roles are ignored.
                                        for (WNIMMemberInfo member : m.getMemberInfoList()) {
                                            String memberNickname = member.getPersonalNickname() == null ? "" : member.getPersonalNickname();
                                            if (Objects.equals(member.getRole(), "YUMNOW_USER")) {
                                                userNickname = memberNickname;
                                            } else if (Objects.equals(member.getRole(), "YUMNOW_RIDER")) {
                                                riderNickname = memberNickname;
                                            } else if (Objects.equals(member.getRole(), "YUMNOW_MERCHANT")) {
                                                merchantNickname = memberNickname;
                                            } else if (Objects.equals(member.getRole(), "CUSTOMER")) {
                                                customerNickname = memberNickname;
                                            }
                                        }
                                        // Labels come from getStringByLang, so they follow lang
                                        // rather than the device language.
                                        String customerServiceName = getStringByLang(R.string.im_group_name_customer_service);
                                        String riderName = getStringByLang(R.string.im_group_name_rider);
                                        String customerName = getStringByLang(R.string.im_group_name_customer);
                                        String customerNameV2 = getStringByLang(R.string.im_group_name_customer_v2);
                                        // Writing S for the customer-service label, C for the
                                        // customer label and G for groupName: bizType 1 gives
                                        // S(G), or S when G is empty; bizType 2 gives S(C(tail))
                                        // or S(C); bizType 4 gives S(tail) or S.
                                        if (bizType == 1) {
                                            if (!groupName.isEmpty()) {
                                                customerServiceName = customerServiceName + "(" + groupName + ")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 2) {
                                            if (mobileTail != null) {
                                                customerServiceName = customerServiceName+"("+customerName+"("+ mobileTail +"))";
                                            } else {
                                                customerServiceName = customerServiceName+"("+customerName+")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 3) {
                                            // bizType 3 in the deliveryman app: C(tail) joined
                                            // with S when YUMNOW_USER and CUSTOMER members are
                                            // both present, otherwise C(tail) alone; the tail part
                                            // is left out when there is no mobile tail.
                                            if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                if (userNickname != null && customerNickname != null) {
                                                    if (mobileTail != null) {
                                                        customerServiceName = customerName + "(" + mobileTail + ")" + "\u3001" + customerServiceName;
                                                    } else {
                                                        customerServiceName = customerName + "\u3001" + customerServiceName;
                                                    }
                                                } else {
                                                    if (mobileTail != null) {
                                                        customerServiceName = customerName + "(" + mobileTail + ")";
                                                    } else {
                                                        customerServiceName = customerName;
                                                    }
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_USER || IMServiceManager.mProject == RpcService.Project.QUANERA) {
                                                // User and QUANERA apps: R, the rider label, joined
                                                // with S when YUMNOW_RIDER and CUSTOMER members are
                                                // both present, otherwise R alone; either way (G)
                                                // follows when a group name was found.
                                                if (riderNickname != null && customerNickname != null) {
                                                    customerServiceName = riderName + "\u3001" + customerServiceName;
                                                    if (!groupName.isEmpty()) {
                                                        customerServiceName = customerServiceName + "(" + groupName + ")";
                                                    }
                                                } else {
                                                    customerServiceName = riderName;
                                                    if (!groupName.isEmpty()) {
                                                        customerServiceName = customerServiceName + "(" + groupName + ")";
                                                    }
                                                }
                                            } else {
                                                // Any other project gets an empty name, which still
                                                // replaces the server nickname below.
                                                customerServiceName = "";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 4) {
                                            if (mobileTail != null) {
                                                customerServiceName = customerServiceName+"(" + mobileTail + ")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 5) {
                                            // bizType 5 starts from G and adds role labels. User
                                            // and QUANERA apps: rider, merchant and CUSTOMER
                                            // present gives R, G, S; merchant and CUSTOMER gives
                                            // G, S; merchant and rider gives R, G; any other mix
                                            // keeps G alone. Parts are joined with the list
                                            // separator.
                                            if (IMServiceManager.mProject == RpcService.Project.QUANERA || IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                                if (riderNickname != null && merchantNickname != null && customerNickname != null) {
                                                    groupName = riderName + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                } else if (merchantNickname != null && customerNickname != null) {
                                                    groupName = groupName + "\u3001" + customerServiceName;
                                                } else if (merchantNickname != null && riderNickname != null) {
                                                    groupName = riderName + "\u3001" + groupName;
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                // The deliveryman app uses C2, the second customer
                                                // label, with the mobile tail when known: user,
                                                // merchant and CUSTOMER present gives C2(tail), G,
                                                // S; user and merchant gives C2(tail), G; any other
                                                // mix leaves G unchanged.
                                                if (userNickname != null && merchantNickname != null && customerNickname != null) {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                    } else {
                                                        groupName = customerNameV2 + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                    }
                                                } else if (userNickname != null && merchantNickname != null) {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + groupName;
                                                    } else {
                                                        groupName = customerNameV2 + "\u3001" + groupName;
                                                    }
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_MERCHANT || IMServiceManager.mProject == RpcService.Project.TO_MERCHANT_POS) {
                                                // Merchant and POS apps do not use G: user, rider
                                                // and CUSTOMER give C2(tail), R, S; user and rider
                                                // give C2(tail), R; user and CUSTOMER give C2(tail),
                                                // S; otherwise C2(tail). In each pair the first
                                                // assignment is replaced when a tail exists.
                                                if (userNickname != null && riderNickname != null && customerNickname != null) {
                                                    groupName = customerNameV2 + "\u3001" + riderName + "\u3001" + customerServiceName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + riderName + "\u3001" + customerServiceName;
                                                    }
                                                } else if (userNickname != null && riderNickname != null) {
                                                    groupName = customerNameV2 + "\u3001" + riderName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + riderName;
                                                    }
                                                } else if (userNickname != null && customerNickname != null) {
                                                    groupName = customerNameV2 + "\u3001" + customerServiceName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + customerServiceName;
                                                    }
                                                } else {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")";
                                                    } else {
                                                        groupName = customerNameV2;
                                                    }
                                                }
                                            }
                                            // For projects that none of the branches names,
                                            // bizType 5 keeps G as read from ex, which may be
                                            // empty.
                                            c.setName(groupName);
                                            userInfo.setName(groupName);
                                        }
                                    } catch (JSONException e) {
                                    }
                                } else {
                                    // Without member info the names use fixed role lists, again
                                    // with the language-specific group name in brackets where the
                                    // branch appends it.
                                    if (m.getEx() != null && !m.getEx().isEmpty()) {
                                        try {
                                            String ex = m.getEx();
                                            JSONObject exJson = new JSONObject(ex);
                                            int bizType = exJson.optInt("bizType", 0);
                                            String groupName = "";
                                            try {
                                                String groupNameJsonStr = exJson.getString("groupName");
                                                if (IMServiceManager.mIsLIMIIMDebug) {
                                                    Log.d("ChatManager", "conversationListWOWNOWIM----groupNameJson:"+groupNameJsonStr);
                                                }
                                                // groupName holds a JSON object keyed by language tag
                                                JSONObject groupNameJson = new JSONObject(groupNameJsonStr);
                                                String lang = ChatManager.getInstance().lang;
                                                if (Objects.equals(lang, "zh-CN")) {
                                                    groupName = groupNameJson.getString("zh-CN");
                                                } else {
                                                    if (Objects.equals(lang, "km-KH")) {
                                                        groupName = groupNameJson.getString("km-KH");
                                                    } else {
                                                        groupName = groupNameJson.getString("en-US");
                                                    }
                                                }
                                            } catch (Exception e1) {
                                            }
                                            // bizType 1 and 2 share the default customer title
                                            // with (G) appended when known; bizType 4 uses the
                                            // title alone.
                                            if (bizType == 1 || bizType == 2) {
                                                String groupLang = getStringByLang(R.string.im_group_customer_default_title);
                                                if (!groupName.isEmpty()) {
                                                    groupLang = groupLang + "(" + groupName + ")";
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 3) {
                                                // Rider then customer service by default; the
                                                // deliveryman app lists customer first instead.
                                                String groupLang = getStringByLang(R.string.im_group_name_rider)+"、"+getStringByLang(R.string.im_group_name_customer_service);
                                                if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer)+"、"+getStringByLang(R.string.im_group_name_customer_service);
                                                }
                                                if (!groupName.isEmpty()) {
                                                    groupLang = groupLang + "(" + groupName + ")";
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 4) {
                                                String groupLang = getStringByLang(R.string.im_group_customer_default_title);
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 5) {
                                                // User and QUANERA apps list rider, merchant and
                                                // customer service; merchant and POS apps list
                                                // customer, rider and customer service without (G);
                                                // the deliveryman app lists customer, merchant and
                                                // customer service. Any other project ends with an
                                                // empty name.
                                                String groupLang = "";
                                                if (IMServiceManager.mProject == RpcService.Project.QUANERA || IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                                    groupLang = getStringByLang(R.string.im_group_name_rider) + "、" + getStringByLang(R.string.im_group_name_merchant) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                    if (!groupName.isEmpty()) {
                                                        groupLang = groupLang + "(" + groupName + ")";
                                                    }
                                                } else if (IMServiceManager.mProject == RpcService.Project.TO_MERCHANT || IMServiceManager.mProject == RpcService.Project.TO_MERCHANT_POS) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer) + "、" + getStringByLang(R.string.im_group_name_rider) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer) + "、" + getStringByLang(R.string.im_group_name_merchant) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                    if (!groupName.isEmpty()) {
                                                        groupLang = groupLang + "(" + groupName + ")";
                                                    }
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                // The group is stored as the last message's sender, together with
                                // its avatar and the member list.
                                userInfo.setAvatarUrl(m.getAvatar());
                                lastMessage.setUserInfoFrom(userInfo);
                                lastMessage.setMemberInfoList(m.getMemberInfoList());
                            } else {
                                // Single chats use the peer's id, nickname and avatar as the
                                // sender.
                                c.setType(ConversationInfo.Type.SINGLE);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(m.getPeerId());
                                userInfo.setName(m.getNickname());
                                userInfo.setAvatarUrl(m.getAvatar());
                                lastMessage.setUserInfoFrom(userInfo);
                            }
                            // Only chats with a last message are added to the result and cached.
                            // This is why conversations can be shorter than the server page.
                            if (m.getLastMessage() != null) {
                                WNIMOfflineMsgBean lastMessageBean = m.getLastMessage();
                                IMMessageContent content = new IMMessageContent();
                                // A null timestamp becomes "0", which sorts last in the merging
                                // overload.
                                content.setTime(lastMessageBean == null || lastMessageBean.getTimestamp() == null ? "0" : lastMessageBean.getTimestamp().toString());
                                content.setText("");
                                lastMessage.setType(IMMessage.ContentType.Text);

                                String text = lastMessageBean == null ? "" : lastMessageBean.getContent();
                                lastMessage.setId(lastMessageBean == null ? "" : String.valueOf(lastMessageBean.getMessageId()));
                                // Category defaults to TEXT when the server sends none.
                                int category = MessageRequest.Category.TEXT.getValue();
                                if (lastMessageBean != null && lastMessageBean.getCategory() != null) {
                                    category = lastMessageBean.getCategory();
                                }
                                // Text bodies are JSON: the preview is the text field, replaced by
                                // the localized call label when the nested ex JSON has one of the
                                // four voiceCall types, or by a fixed string when
                                // IMServiceManager.mContext is null. Body text that is not JSON
                                // gives an empty preview, because previewText is reset to ""
                                // before parsing.
                                if (category == MessageRequest.Category.TEXT.getValue()) {
                                    String previewText = null;
                                    try {
                                        previewText = "";
                                        JSONObject contentJson = new JSONObject(text);
                                        previewText = contentJson.optString("text", "");
                                        if (contentJson.has("ex")) {
                                            String ex = contentJson.optString("ex");
                                            JSONObject exJson = new JSONObject(ex);
                                            if (exJson.has("type")) {
                                                String type = exJson.optString("type", "");
                                                if (type.equals("voiceCall") || type.equals("voiceCallReject")
                                                        || type.equals("voiceCallCancel") || type.equals("voiceCallTimeout")) {
                                                    Context context = IMServiceManager.mContext;
                                                    if (context == null) {
                                                        previewText = "[语音通话]";
                                                    } else {
                                                        previewText = context.getResources()
                                                                .getString(R.string.im_message_type_phone_call);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    content.setText(previewText);
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.IMAGE.getValue()) {
                                    // Media categories show a type label from AppContextUtils'
                                    // resources, which follow the device language rather than
                                    // lang; only IMAGE also switches the type to Image.
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_photo));
                                    lastMessage.setType(IMMessage.ContentType.Image);
                                } else if (category == MessageRequest.Category.VOICE.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_voice));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.VIDEO.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_video));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.FILE.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_file));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.LOCATION.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_location));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else {
                                    // Unknown categories show the raw content text.
                                    content.setText(text);
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                }
                                lastMessage.setContent(content);
                                // The IMMessage holds the preview content and sender built above;
                                // its id is the last message id, which the worker below compares
                                // with delMessageId.
                                c.setImMessage(lastMessage);

                                conversations.add(c);

                                // Only chats that are listed get cached, and the raw server bean
                                // is what goes to the table.
                                WNIMDBUtil.addIMChat(m, null);
                            } else {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("ChatManager", "conversationListWOWNOWIM----lastMessage is null");
                                }
                            }

                        }
                        // Runs on a plain thread because the loop makes blocking Room queries and
                        // waits on findByOperatorNo with blockingFirst; the finished list goes
                        // back through mainHandler.
                        new Thread(() -> {
                                for (int i = 0; i < conversations.size(); i++) {
                                    // Any exception for one entry is swallowed and the loop
                                    // continues, so one bad row does not drop the page.
                                    try {
                                    ConversationInfo info = conversations.get(i);
                                    // A chat deleted up to its last message (conversationDel) stays hidden until a new one comes.
                                    WNChat row = RoomDBHelper.getDatabaseInstance(IMServiceManager.mContext).getWNChatDto().findChatById(info.getConId());
                                    if (row != null && Objects.equals(row.delMessageId, info.getImMessage().getId())) {
                                        // remove(i--) keeps the index on the entry that slid into
                                        // slot i, so none is skipped.
                                        conversations.remove(i--);
                                        continue;
                                    }
                                    if (info.isWNIMMessage() && info.getType() == ConversationInfo.Type.SINGLE) {
                                        // For single chats id and conId hold the same chat id, so
                                        // this reads the same row as the deletion check above.
                                        WNChat model = RoomDBHelper.getDatabaseInstance(IMServiceManager.mContext).getWNChatDto().findChatById(info.getId());
                                        if (model != null) {
                                            // refresh cached user data when missing or stale
                                            if (model.userAppId == null || System.currentTimeMillis() - model.userInfoUpdateTime > IMServiceManager.mTimeMillisUpdateUserInfo) {
                                                String operatorNo = info.getImMessage().getUserInfoFrom().getId();
                                                BaseResponse<WNIMUserBean> userInfo = WNIMMessageLoader.Companion.getInstance().findByOperatorNo(operatorNo).subscribeOn(Schedulers.io()).blockingFirst();
                                                if (userInfo.getData() != null) {
                                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                                        Log.d("ChatManager", "conversationListWOWNOWIM----update userInfo for operatorNo:" + info.getImMessage().getUserInfoFrom().getId()+"m.userAppId:" + model.userAppId);
                                                    }
                                                    // Stamping the time and writing the row back with
                                                    // insertChat lets later list loads skip the fetch
                                                    // until the row goes stale again.
                                                    model.userInfoUpdateTime = System.currentTimeMillis();
                                                    model.userInfo = userInfo.getData().getUserInfo();
                                                    model.userAppId = userInfo.getData().getAppId();
                                                    model.userMobile = userInfo.getData().getMobile();
                                                    model.nickname = userInfo.getData().getNickname();
                                                    model.avatar = userInfo.getData().getAvatar();
                                                    RoomDBHelper.getDatabaseInstance(IMServiceManager.mContext).getWNChatDto().insertChat(model);
                                                }
                                            }
                                            // The cached app id decides the user type: driver rows
                                            // take name and avatar from the userInfo JSON, shop
                                            // rows from the cached nickname and avatar, and other
                                            // types keep what the server list gave.
                                            String userType = RpcService.getUserType(model.userAppId);
                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                Log.d("ChatManager", "conversationListWOWNOWIM----set userInfo for operatorNo:" + info.getImMessage().getUserInfoFrom().getId()
                                                        + ", userType:" + userType
                                                        + ", m.userAppId:" + model.userAppId
                                                        + ", m.userInfo:" + model.userInfo
                                                        + ", m.userMobile:" + model.userMobile
                                                        + ", m.avatar:" + model.avatar
                                                        + ", m.nickname:" + model.nickname
                                                );
                                            }
                                            // An empty name or avatar in the driver JSON leaves
                                            // the earlier value. The avatar also replaces the
                                            // conversation icon, while the conversation's own name
                                            // is kept.
                                            if (userType.equals(UserManager.USER_TYPE_DRIVER)) {
                                                try {
                                                    JSONObject userInfo = new JSONObject(model.userInfo);
                                                    String userInfoRealName = userInfo.optString("name", "");
                                                    String userInfoRealAvatar = userInfo.optString("avatar", "");

                                                    UserInfo infoFrom = info.getImMessage().getUserInfoFrom();
                                                    if (!userInfoRealName.isEmpty()) {
                                                        infoFrom.setName(userInfoRealName);
                                                    }
                                                    if (!userInfoRealAvatar.isEmpty()) {
                                                        infoFrom.setAvatarUrl(userInfoRealAvatar);
                                                        info.setIcon(userInfoRealAvatar);
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }
                                            // Shop rows change both the sender name and the
                                            // conversation name, and the icon along with the
                                            // avatar.
                                            if (userType.equals(UserManager.USER_TYPE_SHOP)) {
                                                UserInfo infoFrom = info.getImMessage().getUserInfoFrom();
                                                if (!model.nickname.isEmpty()) {
                                                    infoFrom.setName(model.nickname);
                                                    info.setName(model.nickname);
                                                }
                                                if (!model.avatar.isEmpty()) {
                                                    infoFrom.setAvatarUrl(model.avatar);
                                                    info.setIcon(model.avatar);
                                                }
                                            }
                                        }
                                    }
                                    } catch (Exception exception) {
                                    }
                                }
                            // Delivered on the main looper; callback must be non-null on this
                            // path.
                            ResponseList<ConversationInfo> list = new ResponseList<>();
                            list.setData(conversations);
                            mainHandler.post(() -> {
                                callback.onSucc(list);
                            });
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also arrive on the main looper, carrying the throwable's message.
                        mainHandler.post(() -> {
                            callback.onError(e.getMessage());
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Used by handleNotificationMessage: onAction receives the driver's order status, and
     * getCurrentActivity is called two seconds later to host the ImPopupManager popup for the
     * chat.
     */
    public interface DriverTypeJumpCallBack {
        //配送任务恢复跳转
        void onAction(DriverOrderStatusBean driverOrderStatusBean);

        //获取当前界面防止重复开启
        Activity getCurrentActivity();
    }

    public void conversationUnReadCountWNIM(String peerOperatorNo, IMCallback<ResponseBean<Integer>> callback) {
        // Reads the unread count by calling chatCreate for the current user and the peer, and
        // takes getUnReadCount from its data. Any failure reading it, such as missing data,
        // reports 0 through onSucc instead of an error; the callback must be non-null.
        String operatorNo = SharePreferenceUtils.getInstance().getUserNo();
        WNIMMessageLoader.Companion.getInstance().chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, operatorNo, peerOperatorNo, "").subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // The raw Observer receives Object; this cast sends it to the typed onNext below,
                // which is an ordinary overload and not part of the Observer interface.
                onNext((BaseResponse) o);
            }

            public void onNext(@NonNull BaseResponse<WNIMChatCreateBean> item) {
                int unReadCount = 0;
                try {
                    unReadCount = item.getData().getUnReadCount();
                } catch (Exception e) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "conversationUnReadCount----" + e.getMessage());
                    }
                }
                ResponseBean<Integer> responseBean = new ResponseBean<>();
                responseBean.setData(unReadCount);
                callback.onSucc(responseBean);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void handleNotificationMessage(Context context, Intent intent, DriverTypeJumpCallBack driverTypeJumpCallBack) {
        // Voice-call pushes always end inside this block. A stale or unknown pushId stops at once;
        // action call raises the call screen through mVoiceCallCallBack; every other action is
        // only logged.
        if (CommonConfig.isVoiceCallPush(intent) && CommonConfig.isVoiceCallPushUserInvalid(intent)) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----isVoiceCallPush true");
            }
            // When the record is accepted, isVoiceCallNotificationInvalid also clears it, so
            // opening the same notification a second time is rejected.
            if (isVoiceCallNotificationInvalid(intent)) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----isVoiceCallNotificationInvalid is false");
                }
                return;
            }
            //判断是不是通话的推送
            String action = intent.getStringExtra("action");
            if (action != null && action.equals("call")) {
                //通话通知
                if (getInstance().mVoiceCallCallBack != null) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL-peerOperatorNo:" + intent.getStringExtra("toOperatorNo") + ", operatorNo:" + intent.getStringExtra("fromOperatorNo") + ", channelName:" + intent.getStringExtra("channelName"));
                    }
                    // Arguments follow VoiceCallCallBack.call by position: current user as
                    // callerId, the peer as channel, channelName as uid, audioType true, type
                    // false, callId as fromID, the chat id as occurrTime (0 when absent) and
                    // chatType as deviceType. A non-numeric chatId throws in Long.parseLong.
                    getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getUserNo(),
                            intent.getStringExtra("peerOperatorNo"),
                            intent.getStringExtra("channelName"),
                            true,
                            false,
                            intent.getStringExtra("callId"),
                            TextUtils.isEmpty(intent.getStringExtra("chatId")) ? 0L : Long.parseLong(intent.getStringExtra("chatId")),
                            intent.getIntExtra("chatType", 0)
                    );
                }
                return;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL_REJECT-peerOperatorNo:" + intent.getStringExtra("toOperatorNo") + ", operatorNo:" + intent.getStringExtra("fromOperatorNo") + ", channelName:" + intent.getStringExtra("channelName") + ", callAction:" + action);
            }
            return;
        }
        // An intent without chatType is not treated as an IM notification and ends here.
        int chatType = WNIMMessageLoader.ChatType.SINGLE_CHAT.getType();
        if (intent.hasExtra("chatType")) {
            try {
                chatType = intent.getIntExtra("chatType", WNIMMessageLoader.ChatType.SINGLE_CHAT.getType());
            } catch (ClassCastException e) {
                try {
                    chatType = Integer.parseInt(intent.getStringExtra("chatType"));
                } catch (Exception e2) {
                }
            }
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----chatType is not found in intent");
            }
            return;
        }
        // For single chats, toOperatorNo replaces operatorNo as the recipient when it is present.
        String operatorNo = intent.getStringExtra("operatorNo");
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && intent.hasExtra("toOperatorNo") && intent.getStringExtra("toOperatorNo") != null && !intent.getStringExtra("toOperatorNo").isEmpty()) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----toOperatorNo is not null");
            }
            operatorNo = intent.getStringExtra("toOperatorNo");
        }
        // A single-chat push addressed to another account is dropped.
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && !Objects.equals(operatorNo, SharePreferenceUtils.getInstance().getUserNo())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----toOperatorNo: " + operatorNo + " is not current user:" + SharePreferenceUtils.getInstance().getUserNo());
            }
            return;
        }
        // The peer falls back to fromOperatorNo, and a single chat without any peer is dropped.
        String peerOperatorNo = intent.getStringExtra("peerOperatorNo");
        if ((peerOperatorNo == null || peerOperatorNo.isEmpty()) && intent.hasExtra("fromOperatorNo")) {
            peerOperatorNo = intent.getStringExtra("fromOperatorNo");
        }
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && (peerOperatorNo == null || peerOperatorNo.isEmpty())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo is null");
            }
            return;
        }
        // callType comes from its own extra or, when empty, from the type inside originContent's
        // nested ex JSON, which can also supply channelName.
        String callType;
        String channelName = "";
        if (intent.hasExtra("callType")) {
            callType = intent.getStringExtra("callType");
        } else {
            callType = "";
        }
        if ((callType == null || callType.isEmpty()) && intent.hasExtra("originContent")) {
            String originContent = intent.getStringExtra("originContent");
            if (originContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(originContent);
                    if (!jsonObject.has("ex")) {
                        //没有ex字段
                    } else {
                        String ex_content = jsonObject.optString("ex");
                        JSONObject exJson = new JSONObject(ex_content);
                        if (!exJson.has("type")) {
                            //没有type字段
                        } else {
                            callType = exJson.optString("type");
                            if (exJson.has("channelName")) {
                                channelName = exJson.optString("channelName");
                            }
                        }
                    }
                } catch (Exception e) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "handleNotificationMessage----Exception:" + e.getMessage());
                    }
                }
            }
        }
        // Any message with a call type ends here. An expired or unknown pushId stops; voiceCall
        // with a callback raises the call screen with no callId, chat id or chat type (null, null,
        // 0); other call types are only logged.
        if (callType != null && !callType.isEmpty()) {
            //判断是不是voiceCall，拨打语音电话
            if (isVoiceCallNotificationInvalid(intent)) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----isVoiceCallNotificationInvalid is false");
                }
                return;
            }
            if (callType.equals("voiceCall") && getInstance().mVoiceCallCallBack != null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL-peerOperatorNo:" + peerOperatorNo + ", operatorNo:" + operatorNo + ", channelName:" + channelName);
                }
                getInstance().mVoiceCallCallBack.call(operatorNo, peerOperatorNo, channelName, true, false, null, null, 0);
                return;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL_REJECT-peerOperatorNo:" + peerOperatorNo + ", operatorNo:" + operatorNo + ", channelName:" + channelName);
            }
            return;
        }
        // Extras set by handlePushIMNotificationIntent; the intents built by
        // showMessageNotification do not carry them, so they read as null there.
        String myAvatarUrl = intent.getStringExtra("myAvatarUrl");
        String callNum = intent.getStringExtra("callNum");
        String rightTitle = intent.getStringExtra("rightTitle");
        String otherUserType = intent.getStringExtra("otherUserType");
        String groupId = intent.getStringExtra("groupId");

        // Without a jump callback, the notification is cancelled by its id (0 when the extra is
        // missing) and the chat opens at once.
        if (driverTypeJumpCallBack == null) {
            int notificationId = intent.getIntExtra("notificationId", 0);
            cleanMessageNotification(notificationId);
            handleNotificationMessage(context, myAvatarUrl, operatorNo, peerOperatorNo, chatType, callNum,
                    rightTitle, otherUserType, groupId);
            return;
        }
        String chatIdString;
        try {
            chatIdString = intent.getStringExtra("chatId");
        } catch (Exception e) {
            chatIdString = intent.getIntExtra("chatId", 0) + "";
        }
        final int finalChatType = chatType;
        final String finalOperatorNo = operatorNo;
        final String finalPeerOperatorNo = peerOperatorNo;
        final String finalChatId = chatIdString;
        //群聊
        if (finalChatType == MessageRequest.ChatType.GROUP.getValue()) {
            openMessageGroupLIMIIM(context, groupId, null, callNum, rightTitle, null, null);
            return;
        }
        String title = intent.getStringExtra("msgTitle");
        String body = intent.getStringExtra("msgBody");
        //单聊
        if ((peerOperatorNo != null && !peerOperatorNo.isEmpty()) || (groupId != null && !groupId.isEmpty())) {
            // The driver path runs only when findByOperatorNo, given the recipient and the chat
            // id, returns a row whose app id maps to USER_TYPE_DRIVER, and both operatorNo and
            // chatId are present. Every other outcome, errors included, opens the chat directly.
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo:" + peerOperatorNo + "operatorNo:" + operatorNo + ", chatId:" + chatIdString + ", c:" + context.getClass().getName());
            }
            //判断是不是司机的消息，如果是，则跳转到司机页面
            UserManager.getInstance().findByOperatorNo(operatorNo, chatIdString, new IMCallback<ResponseBean<WNChat>>() {
                @Override
                public void onSucc(ResponseBean<WNChat> item) {
                    if (context == null) {
                        return;
                    }
                    if (item == null || item.getData() == null) {
                        handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                        return;
                    }
                    String getUserType = RpcService.getUserType(item.getData().userAppId);
                    if (getUserType.equals(UserManager.USER_TYPE_DRIVER)) {
                        if (finalOperatorNo == null || finalOperatorNo.isEmpty()) {
                            handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                    rightTitle, otherUserType, groupId);
                            return;
                        }
                        if (finalChatId == null || finalChatId.isEmpty()) {
                            handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                    rightTitle, otherUserType, groupId);
                            return;
                        }
                        // No order data opens the chat instead. With data, onAction runs and a
                        // chat popup is scheduled on the main looper 2000 ms later, using whatever
                        // activity getCurrentActivity returns then.
                        BaseLoader.Companion.getInstance().queryDriverOrderMsg(finalOperatorNo).subscribe(new Observer<BaseResponse<DriverOrderStatusBean>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull BaseResponse<DriverOrderStatusBean> driverOrderStatusBeanBaseResponse) {
                                if (driverOrderStatusBeanBaseResponse.getData() == null) {
                                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                            rightTitle, otherUserType, groupId);
                                    return;
                                } else {
                                    driverTypeJumpCallBack.onAction(driverOrderStatusBeanBaseResponse.getData());
                                }
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("ChatManager", "handleNotificationMessage----driverOrderStatusBeanBaseResponse----msgTitle:" + title + ", msgBody:" + body + ", chatType:" + finalChatType);
                                }
                                // A fresh main-looper Handler; Long.valueOf(finalChatId) inside
                                // the runnable only runs when the delay fires, so a non-numeric
                                // chat id throws on the main thread at that point.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.postDelayed(() -> ImPopupManager.INSTANCE.showAndHandleClick(driverTypeJumpCallBack.getCurrentActivity(),
                                        Long.valueOf(finalChatId), title, "", body, finalOperatorNo, finalPeerOperatorNo, finalChatType), 2000);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                        rightTitle, otherUserType, groupId);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                    }
                }

                @Override
                public void onError(String msg) {
                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                }

                @Override
                public void onFail(String errorMsg) {
                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                }
            });
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo is null");
            }
        }
    }

    public void handleNotificationMessage(Context context, Intent intent) {
        // Without a jump callback the notification is cleared and the chat opens directly,
        // skipping the driver check.
        handleNotificationMessage(context, intent, null);
    }

    public void handleNotificationMessage(Context context, String myAvatarUrl, String operatorNo, String peerOperatorNo, int chatType,
                                          String callNum, String rightTitle, String otherUserType, String groupId) {
        //群聊
        if (chatType == WNIMMessageLoader.ChatType.GROUP_CHAT.getType()) {
            // Group chats open by groupId through the server lookup, with no callback.
            openMessageGroupLIMIIM(context, groupId, null, callNum, rightTitle, null, null);
            return;
        }
        //单聊
        if (operatorNo == null || context == null) {
            // A missing recipient or context ends here, logged only in debug mode.
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----operatorNo is null or c is null");
            }
        } else {
            if (peerOperatorNo != null) {
                // The recipient is passed as peerOperatorId and the peer as peerOperatorNo; no
                // callback is given, so the outcome is not reported.
                createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT, myAvatarUrl, operatorNo, peerOperatorNo, otherUserType, callNum, rightTitle, null, null, null);
            }
        }
    }

    public void setNotificationSetting(Context context, Class<?> clsOpenActivity) {
        // Stores the context and activity class for the short showMessageNotification overload and
        // cleanMessageNotification, asks for the notification permission, then creates both
        // channels. On Android 13 and later the permission request casts the context to Activity,
        // so an Activity must be passed there; with debug logging on, clsOpenActivity must be
        // non-null.
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("ChatManager", "setNotificationSetting----c:" + context.getClass().getName() + ", clsOpenActivity:" + clsOpenActivity.getName());
        }
        mShowMessageNotificationContext = context;
        mClsOpenActivity = clsOpenActivity;
        checkPostNotificationPermission(context);
        setNotificationConfig(context);
        setNotificationVoiceCallConfig(context);
    }

    private void setNotificationConfig(Context context) {
        // Notification channels exist from API 26 on; older versions skip creation, and the
        // channel id given to the builders is not used there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(getNotificationChannel());
            }
        }
    }

    public void setNotificationVoiceCallConfig(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(getNotificationChannelVoiceCall(context));
            }
        }
    }

    /**
     * 配置信息
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannel() {
        // This id has to match channelId and the id the message notification builder names.
        String notificationId = "im_notifications_config";
        String notificationName = "IM Notifications Config";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // High importance; the vibration pattern lists wait and vibrate durations in milliseconds,
        // beginning with a wait.
        NotificationChannel channel = new NotificationChannel(notificationId, notificationName, importance);
        channel.enableVibration(true); // 启用震动
        channel.setVibrationPattern(new long[]{0, 500, 250, 500}); // 自定义震动模式：震动0.5秒，停顿0.25秒，再震动0.5秒

        return channel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannelVoiceCall(Context context) {
        String notificationId = "im_voice_call_config";
        String notificationName = "IM VoiceCall Config";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channelVoiceCall = new NotificationChannel(notificationId, notificationName, importance);
        // The ringtone is the raw resource calling, addressed through an android.resource URI
        // built from the package name and the resource id.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.calling);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channelVoiceCall.setSound(soundUri, audioAttributes); // 使用自定义声音
        channelVoiceCall.enableVibration(true); // 启用震动
        // One pass of this pattern lasts 7250 ms: a 0 ms wait, then ten 500 ms pulses with nine
        // 250 ms pauses between them.
        channelVoiceCall.setVibrationPattern(new long[]{0, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500}); // 自定义震动模式：震动0.5秒、停顿0.25秒，重复多次

        return channelVoiceCall;
    }

    public void checkPostNotificationPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; the answer arrives in the
        // Activity's onRequestPermissionsResult with request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        }
    }

    public void cleanMessageNotification(int notificationId) {
        // Does nothing until setNotificationSetting has stored a context. The id to pass is the
        // one showMessageNotification used: the peer number's hashCode, or 0 for group messages
        // without a peer.
        if (mShowMessageNotificationContext != null) {
            try {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "cleanMessageNotification----notificationId:" + notificationId);
                }
                // 获取NotificationManager
                NotificationManager notificationManager = (NotificationManager) mShowMessageNotificationContext.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.e("ChatManager", "cleanMessageNotification-NotificationManager is null");
                    }
                }
            } catch (NumberFormatException e) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.e("ChatManager", "cleanMessageNotification-Invalid ", e);
                }
            } catch (Exception e) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.e("ChatManager", "cleanMessageNotification-Failed to cancel notification for ", e);
                }
            }
        }
    }


    /**
     * 推送来源
     */
    public enum PushNotification {
        /** fcm 后台广播 */
        FCM_BACKSTAGE,
        /** fcm 前台广播 */
        FCM_FRONT,
        /** 小米使用intent方式取值 */
        XIAOMI,
        /** 极光以intent方式取值 */
        JPUSH,
        /** 以字符串方式取值 */
        HMS;
    }

    /**
     * 开发者自行处理的通知消息
     */
    public void showMessageNotification(String chatId, int chatType, String operatorNo, String peerOperatorNo, String senderName, String messageContent, String originContent, String callType, String groupId){
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("ChatManager", "showMessageNotification----chatId:"+chatId+", chatType:"+chatType+", operatorNo:"+operatorNo+", peerOperatorNo:"+peerOperatorNo+", senderName:"+senderName+", messageContent:"+messageContent+", originContent:"+originContent+", callType:"+callType+", groupId:"+groupId);
        }
        // Does nothing until setNotificationSetting has stored both the context and the activity
        // class; the debug log above still runs.
        if(mShowMessageNotificationContext != null && mClsOpenActivity != null) showMessageNotification(mShowMessageNotificationContext, mClsOpenActivity, chatId, chatType, operatorNo, peerOperatorNo, senderName, messageContent, originContent, callType, groupId);
    }

    private String isVoiceCall(String originContent) {
        // Returns the type inside ex, which is itself a JSON string nested in originContent; ""
        // when anything is missing or fails to parse, null originContent included. Example:
        // {"ex":"{\"type\":\"voiceCall\"}"} gives voiceCall.
        try {
            JSONObject jsonObject = new JSONObject(originContent);
            if (jsonObject.has("ex")) {
                String ex = jsonObject.optString("ex");
                JSONObject exObject = new JSONObject(ex);
                if (exObject.has("type")) {
                    return exObject.optString("type", "");
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 开发者自行处理的通知消息
     * @param activityContext activity context
     * @param activityClazz 收到消息后开启的 Activity
     * @param chatId 聊天id
     * @param chatType 聊天类型
     * @param operatorNo 用户 No
     * @param peerOperatorNo 单聊时的目标用户 No
     * @param senderName 消息标题
     * @param messageContent 消息摘要
     * @param originContent 消息的原生内容
     * @param callType 消息的类型，为空时从 originContent 中解析
     * @param groupId 群组ID
     */
    public void showMessageNotification(Context activityContext, Class<?> activityClazz, String chatId, int chatType, String operatorNo, String peerOperatorNo, String senderName, String messageContent, String originContent, String callType, String groupId){

        // A missing callType is recovered from originContent; isVoiceCall never returns null, so
        // callType is non-null from here on.
        if (callType == null || callType.isEmpty()) {
            callType = isVoiceCall(originContent);
        }
        NotificationManager mNotifyMgr = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            // The channel matching this message is created here as well, so posting works on API
            // 26 and later even when setNotificationSetting never ran.
            mNotifyMgr.createNotificationChannel(callType.equals("voiceCall")?getNotificationChannelVoiceCall(activityContext):getNotificationChannel());
        }
        int notificationId;
        // One notification slot per peer: a newer message from the same peer replaces the shown
        // one. Group messages without a peer all share id 0, and groupId must then be non-null or
        // requireNonNull throws before anything is posted.
        if (peerOperatorNo != null) {
            notificationId = peerOperatorNo.hashCode();
        } else {
            Objects.requireNonNull(groupId);
            notificationId = 0;
        }
        // pushId is the current time in milliseconds as text; it goes on the intent and into the
        // stored record so isVoiceCallNotificationInvalid can match the tapped notification to
        // that record.
        String pushId = "" + System.currentTimeMillis();
        Intent intent = new Intent(activityContext, activityClazz);
        intent.putExtra("chatId", chatId);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("operatorNo", operatorNo);
        if (peerOperatorNo != null) intent.putExtra("peerOperatorNo", peerOperatorNo);
        intent.putExtra("msgTitle", senderName);
        intent.putExtra("msgBody", messageContent);
        intent.putExtra("originContent", originContent);
        if (groupId != null) intent.putExtra("groupId", groupId);
        // A voiceCall stores one pending-call record with the current time, which the 55000 ms
        // checks in isVoiceCallNotificationInvalid and checkSpPushMessageVoiceCall measure
        // against. pushMessageSaveToSp replaces any earlier record.
        if (callType.equals("voiceCall")) {
            intent.putExtra("pushId", pushId);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pushId", pushId);
                jsonObject.put("time", System.currentTimeMillis());
                jsonObject.put("chatId", chatId);
                jsonObject.put("chatType", chatType);
                jsonObject.put("toOperatorNo", operatorNo);
                jsonObject.put("fromOperatorNo", peerOperatorNo);
                try {
                    // URL-encoded so checkSpPushMessageVoiceCall can restore it with
                    // URLDecoder.decode.
                    jsonObject.put("originContent", URLEncoder.encode(originContent, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    if (DEBUG) Log.e(TAG, "showMessageNotification-UnsupportedEncodingException: " + e.getMessage());
                }
                pushMessageSaveToSp(jsonObject.toString());
                if (DEBUG) Log.d(TAG, "showMessageNotification-保存推送消息到本地：" + jsonObject.toString());
            } catch (JSONException e) {
                if (DEBUG) Log.e(TAG, "showMessageNotification-JSONException: " + e.getMessage());
            }
        } else if (callType.equals("voiceCallReject") || callType.equals("voiceCallCancel") || callType.equals("voiceCallTimeout")) {
            // End-of-call types clear the stored record, so a later tap or check finds no pending
            // call.
            SharePreferenceUtils.getInstance().putPushMessage("");
        }
        // The notificationId is used as the request code, so each peer gets its own PendingIntent
        // and FLAG_UPDATE_CURRENT only replaces the extras of that peer's notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(activityContext, notificationId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder names the channel created above; notify with the same id replaces an earlier
        // notification from this peer.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activityContext, callType.equals("voiceCall")?"im_voice_call_config":"im_notifications_config")
                .setSmallIcon(CommonConfig.getNotificationSmallIcon())
                .setContentTitle(senderName)
                .setContentText(messageContent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ChatManager", "showMessageNotification----notificationId:"+notificationId);
        mNotifyMgr.notify(notificationId, builder.build());
    }
    /**
     * 开发者自行处理的语音通话通知消息
     * @param activityContext activity context
     * @param activityClazz 收到消息后开启的 Activity
     * @param chatId 聊天id
     * @param chatType 聊天类型
     * @param operatorNo 用户 No
     * @param peerOperatorNo 单聊时的目标用户 No
     * @param msgTitle Notification title
     * @param msgBody Notification body
     * @param callId 通话id
     * @param action 通话动作：call、cancel、reject、timeout
     * @param channelName 通话频道名
     */
    public void showVoiceCallNotification(Context activityContext, Class<?> activityClazz, String chatId, int chatType, String operatorNo, String peerOperatorNo, String msgTitle, String msgBody, String callId, String action, String channelName){
        // Posts only for call and unrecognized actions. call stores a record the way
        // showMessageNotification does; cancel, reject and timeout clear the record, dismiss the
        // call popup and return without posting. action must be non-null.
        NotificationManager mNotifyMgr = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(getNotificationChannelVoiceCall(activityContext));
        }
        // Uses the peer number's hashCode, or, without a peer, the call id parsed as an int, e.g.
        // callId 42 gives id 42; a non-numeric callId throws NumberFormatException.
        int notificationId = peerOperatorNo != null ? peerOperatorNo.hashCode() : Integer.parseInt(callId);

        String pushId = "" + System.currentTimeMillis();
        Intent intent = new Intent(activityContext, activityClazz);
        intent.putExtra("chatId", chatId);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("operatorNo", operatorNo);
        if (peerOperatorNo != null) intent.putExtra("peerOperatorNo", peerOperatorNo);
        intent.putExtra("msgTitle", msgTitle);
        intent.putExtra("msgBody", msgBody);
        intent.putExtra("callId", callId);
        intent.putExtra("action", action);
        if (action.equals("call")) {
            intent.putExtra("pushId", pushId);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pushId", pushId);
                jsonObject.put("time", System.currentTimeMillis());
                if (chatId != null) jsonObject.put("chatId", chatId);
                // Optional fields are only stored when present; chatType is stored as text here,
                // and checkSpPushMessageVoiceCall reads it with optString, which accepts text and
                // numbers alike.
                if (chatType != 0) jsonObject.put("chatType", "" + chatType);
                if (operatorNo != null) jsonObject.put("toOperatorNo", operatorNo);
                jsonObject.put("fromOperatorNo", peerOperatorNo);
                if (channelName != null) jsonObject.put("channelName", channelName);
                jsonObject.put("callId", callId);
                jsonObject.put("action", action);
                pushMessageSaveToSp(jsonObject.toString());
                if (DEBUG) Log.d(TAG, "showMessageNotification-保存推送消息到本地：" + jsonObject);
            } catch (JSONException e) {
                if (DEBUG) Log.e(TAG, "showMessageNotification-JSONException: " + e.getMessage());
            }
        } else if (action.equals("cancel") || action.equals("reject") || action.equals("timeout")) {
            SharePreferenceUtils.getInstance().putPushMessage("");
            try {
                // Exceptions from dismissing the popup are swallowed; the record is already
                // cleared at this point.
                ImPopupManager.INSTANCE.cancelVoiceCall(peerOperatorNo);
            } catch (Exception e) {

            }
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activityContext, notificationId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Actions other than call that reach this point post on the message channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activityContext, action.equals("call")?"im_voice_call_config":"im_notifications_config")
                .setSmallIcon(CommonConfig.getNotificationSmallIcon())
                .setContentTitle(msgTitle)
                .setContentText(msgBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ChatManager", "showMessageNotification----notificationId:"+notificationId);
        mNotifyMgr.notify(notificationId, builder.build());
    }

    /*
     * fetch offline messages of a single or group chat, store them in the database
     * and pass them to the callback
     */
    public void fetchOfflineMessages(int chatType, Long sequence, Long beginSequence, Long endSequence, final IMCallback<ResponseList<WNIMOfflineMsgBean>> callback){
        // Single chats use the c2c query and groups the c2g query, both for the current user and
        // device, page 1 of up to 100 messages in descending order, bounded by the given
        // sequences. Non-empty pages are stored through OfflineMessageService before the callback
        // sees them; an empty page calls nothing, and other chat types do nothing.
        if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
            WNIMMessageLoader.Companion.getInstance().c2cOfflineMsgSequence(sequence, beginSequence, endSequence, SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId, 1, 100, WNIMMessageLoader.Sort.DESC).subscribe(new Observer<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<BaseListData<WNIMOfflineMsgBean>> value) {
                    if (!value.getData().getList().isEmpty()) {
                        OfflineMessageService.Companion.storeDataInDatabase(value.getData().getList());
                        if (callback != null) {
                            ResponseList<WNIMOfflineMsgBean> result = new ResponseList<>();
                            result.setData(value.getData().getList());
                            callback.onSucc(result);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else if (chatType == MessageRequest.ChatType.GROUP.getValue()) {
            WNIMMessageLoader.Companion.getInstance().c2gOfflineMsgSequence(sequence, beginSequence, endSequence, SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId, 1, 100, WNIMMessageLoader.Sort.DESC).subscribe(new Observer<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<BaseListData<WNIMOfflineMsgBean>> value) {
                    if (!value.getData().getList().isEmpty()) {
                        OfflineMessageService.Companion.storeDataInDatabase(value.getData().getList());
                        if (callback != null) {
                            ResponseList<WNIMOfflineMsgBean> result = new ResponseList<>();
                            result.setData(value.getData().getList());
                            callback.onSucc(result);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
    /**
     * 处理IM推送消息
     * @param pushNotification 推送来源
     * @param context
     * @param intent 小米、极光 处理
     * @param mapData fcm 处理
     * @param stringContent hms、小米、极光 处理
     * @param activityClazz 点击通知后开启的 Activity
     * @return 是否为IM推送
     */
    public boolean handlePushIMNotification(PushNotification pushNotification, Context context, Intent intent, Map<String, String> mapData, String stringContent, Class<?>activityClazz) {
        if (DEBUG) Log.d(TAG, "handlePushIMNotification-pushNotification:" + pushNotification);

        // Returns whether the push was an IM or voice-call push. FCM_FRONT and HMS post a
        // notification right away; XIAOMI and JPUSH only copy fields into the intent for later
        // handling; FCM_BACKSTAGE matches no branch and returns false.
        boolean hasIMPush = false;

        if (pushNotification == PushNotification.FCM_FRONT) {
            if (mapData == null || mapData.isEmpty()) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-mapData is empty");
                return false;
            }

            // Voice-call payloads are tested before plain IM payloads. chatType must be present
            // and numeric: requireNonNull or Integer.parseInt throws otherwise, and nothing on
            // this path catches it.
            if (CommonConfig.isVoiceCallPush(mapData) && CommonConfig.isVoiceCallPushUserInvalid(mapData)) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-Voice Call Push, not handle here");
                String action = mapData.get("action");
                String fromOperatorNo = mapData.get("fromOperatorNo");
                hasIMPush = true;
                // toOperatorNo is passed as operatorNo and fromOperatorNo as the peer.
                getInstance().showVoiceCallNotification(context, activityClazz, mapData.get("chatId"),Integer.parseInt(Objects.requireNonNull(mapData.get("chatType"))), mapData.get("toOperatorNo"), fromOperatorNo, mapData.get("msgTitle"), mapData.get("msgBody"), mapData.get("callId"), action, mapData.get("channelName"));
            } else if (CommonConfig.isIMPush(mapData) && CommonConfig.isIMPushUserInvalid(mapData)) {
                hasIMPush = true;
                getInstance().showMessageNotification(context, activityClazz, mapData.get("chatId"),Integer.parseInt(Objects.requireNonNull(mapData.get("chatType"))), mapData.get("toOperatorNo"), mapData.get("fromOperatorNo"), mapData.get("msgTitle"), mapData.get("msgBody"), mapData.get("originContent"), mapData.get("callType"), mapData.get("groupId"));
            }
        } else if (pushNotification == PushNotification.XIAOMI) {
            hasIMPush = handlePushIMNotificationIntent(intent, stringContent);
        } else if (pushNotification == PushNotification.JPUSH) {
            hasIMPush = handlePushIMNotificationIntent(intent, stringContent);
        } else if (pushNotification == PushNotification.HMS) {
            if (stringContent == null || stringContent.isEmpty()) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-stringContent is empty");
                return false;
            }
            try {
                JSONObject pushJson = new JSONObject(stringContent);
                // getString throws JSONException when a key is missing, which the catch below
                // turns into a false return, so title and body are required.
                String title = pushJson.getString("msgTitle");
                String msgBody = pushJson.getString("msgBody");

                if (CommonConfig.isVoiceCallPush(stringContent) && CommonConfig.isVoiceCallPushUserInvalid(stringContent)) {
                    if (DEBUG) Log.d(TAG, "handlePushIMNotification-Voice Call Push, not handle here");
                    // Voice calls return true right away. Missing callId, action or channelName
                    // become "" through optString, and an empty callId only works when a peer is
                    // present, since the notification id then comes from the peer.
                    getInstance().showVoiceCallNotification(context, activityClazz, pushJson.getString("chatId"), Integer.parseInt(pushJson.getString("chatType")), pushJson.getString("toOperatorNo"), pushJson.getString("fromOperatorNo"), title, msgBody, pushJson.optString("callId", ""), pushJson.optString("action", ""), pushJson.optString("channelName", ""));
                    return true;
                } else if (CommonConfig.isIMPush(stringContent) && CommonConfig.isIMPushUserInvalid(stringContent)) {
                    hasIMPush = true;
                    // groupId is read with getString, so it must be present even for single chats
                    // or the push is reported as not handled.
                    getInstance().showMessageNotification(context, activityClazz, pushJson.getString("chatId"), Integer.parseInt(pushJson.getString("chatType")), pushJson.getString("toOperatorNo"), pushJson.getString("fromOperatorNo"), title, msgBody, pushJson.optString("originContent", ""), pushJson.optString("callType", ""), pushJson.getString("groupId"));
                }
            } catch (JSONException e) {
                if (DEBUG) Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
            }
        }

        if (hasIMPush && IMServiceManager.mIns != null) {
            Activity resumedActivity = IMServiceManager.mIns.onActivityResumed;
        }

        return hasIMPush;
    }

    public boolean handlePushIMNotificationIntent(Intent intent, String stringContent) {
        // Copies payload fields into intent extras under the names handleNotificationMessage
        // reads. Voice pushes copy only keys that exist and keep chatType as text; IM pushes
        // require chatId, fromOperatorNo, chatType and originContent, store chatType as an Integer
        // and set empty avatar, callNum and rightTitle. Empty or unparsable content returns false.
        if (stringContent != null && !stringContent.isEmpty()) {
            try {
                JSONObject pushJson = new JSONObject(stringContent);
                if (CommonConfig.isVoiceCallPush(stringContent) && CommonConfig.isVoiceCallPushUserInvalid(stringContent)) {
                    if (pushJson.has("messageId")) intent.putExtra("pushId", pushJson.getString("messageId"));
                    // messageNo is written after messageId, so when both exist messageNo becomes
                    // the pushId.
                    if (pushJson.has("messageNo")) intent.putExtra("pushId", pushJson.getString("messageNo"));
                    if (pushJson.has("callId")) intent.putExtra("callId", pushJson.getString("callId"));
                    if (pushJson.has("action")) intent.putExtra("action", pushJson.getString("action"));
                    // fromOperatorNo is stored as peerOperatorNo, the key
                    // handleNotificationMessage reads the peer from.
                    if (pushJson.has("fromOperatorNo")) intent.putExtra("peerOperatorNo", pushJson.getString("fromOperatorNo"));
                    if (pushJson.has("toOperatorNo")) intent.putExtra("toOperatorNo", pushJson.getString("toOperatorNo"));
                    if (pushJson.has("chatType")) intent.putExtra("chatType", pushJson.getString("chatType"));
                    if (pushJson.has("chatId")) intent.putExtra("chatId", pushJson.getString("chatId"));
                    if (pushJson.has("channelName")) intent.putExtra("channelName", pushJson.getString("channelName"));
                    return true;
                } else if (CommonConfig.isIMPush(stringContent) && CommonConfig.isIMPushUserInvalid(stringContent)) {
                    if (pushJson.has("messageId")) intent.putExtra("pushId", pushJson.getString("messageId"));
                    if (pushJson.has("messageNo")) intent.putExtra("pushId", pushJson.getString("messageNo"));
                    intent.putExtra("chatId", pushJson.getString("chatId"));
                    intent.putExtra("myAvatarUrl", "");
                    if (pushJson.has("toOperatorNo")) intent.putExtra("toOperatorNo", pushJson.getString("toOperatorNo"));
                    intent.putExtra("peerOperatorNo", pushJson.getString("fromOperatorNo"));
                    // chatType must be numeric text here; Integer.valueOf throws
                    // NumberFormatException otherwise.
                    intent.putExtra("chatType",  Integer.valueOf(pushJson.getString("chatType")));
                    intent.putExtra("callNum", "");
                    intent.putExtra("rightTitle", "");
                    intent.putExtra("originContent", pushJson.getString("originContent"));
                    if (pushJson.has("groupId")) intent.putExtra("groupId", pushJson.getString("groupId"));
                    return true;
                }
            } catch (JSONException e) {
                if (DEBUG) Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
            }
        } else {
            if (DEBUG) Log.d(TAG, "handlePushIMNotification-stringContent is empty");
        }
        return false;
    }

    /**
     * 不处理UI，只把语音通话推送内容存到本地
     *
     * @param pushNotification 推送来源
     * @param context
     * @param intent fcm 处理
     * @param mapData
     * @param stringContent hms、小米、极光 处理
     * @return 是否已保存
     */
    public boolean handlePushVoiceCallNotification(PushNotification pushNotification, Context context, Intent intent, Map<String, String> mapData, String stringContent, Class<?>activityClazz) {
        if (DEBUG) Log.d(TAG, "handlePushVoiceCallNotification-pushNotification:" + pushNotification.name());
        // Only stores or clears the pending-call record and never posts a notification.
        // FCM_BACKSTAGE needs the intent action com.google.android.c2dm.intent.RECEIVE; FCM_FRONT
        // and other combinations return false.
        if (pushNotification == PushNotification.FCM_BACKSTAGE) {
            if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                if (DEBUG) {
                    StringBuilder sb = new StringBuilder();
                    if (intent.getExtras() != null) {
                        for (String key : intent.getExtras().keySet()) {
                            Object value = intent.getExtras().get(key);
                            sb.append(key).append("=").append(value).append("; ");
                        }
                    }
                    Log.d(TAG, "handlePushVoiceCallNotification-接收到广播-getExtrasKeyValue:" + sb);
                }

                return saveVoiceCallPushMessageFromIntent(intent);
            }
        } else if (pushNotification == PushNotification.XIAOMI) {
            // XIAOMI, JPUSH and HMS all deliver a JSON string and share one parser.
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        } else if (pushNotification == PushNotification.JPUSH) {
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        } else if (pushNotification == PushNotification.HMS) {
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        }
        return false;
    }


    /**
     * 从Intent中保存语音通话推送消息
     */
    private boolean saveVoiceCallPushMessageFromIntent(Intent intent) {
        // Two payload shapes. A voice-call push, tested first, is handled by its action further
        // down. Otherwise only a valid IM push is considered, and its callType, or the type nested
        // in originContent's ex, decides between saving, clearing and returning false.
        if (!CommonConfig.isVoiceCallPush(intent) || !CommonConfig.isVoiceCallPushUserInvalid(intent)) {
            if (CommonConfig.isIMPush(intent)) {
                if (CommonConfig.isIMPushUserInvalid(intent)) {

                    String type = intent.getStringExtra("callType");
                    if (type == null || type.isEmpty()) {
                        // originContent 形如 {"ex": "{\"type\":\"voiceCall\",\"channelName\":\"...\"}", ...}
                        String ex = intent.getStringExtra("originContent");
                        if (ex != null) {
                            try {
                                JSONObject exJson = new JSONObject(ex);
                                if (exJson.has("ex")) {
                                    String exstring = exJson.optString("ex");
                                    JSONObject json = new JSONObject(exstring);
                                    if (json.has("type")) {
                                        type = json.optString("type", "");
                                    }
                                }
                            } catch (Exception e) {
                                if (DEBUG) {
                                    Log.e(TAG, "checkSpPushMessageVoiceCall-Exception: " + e.getMessage());
                                }
                            }
                        }
                    }

                    // Both record kinds use the URL-encoded google.message_id as pushId, the same
                    // encoding isVoiceCallNotificationInvalid applies to that extra before
                    // comparing.
                    if ("voiceCall".equals(type)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pushId", URLEncoder.encode(intent.getStringExtra("google.message_id"), "utf-8"));
                            jsonObject.put("time", System.currentTimeMillis());
                            jsonObject.put("chatId", intent.getStringExtra("chatId"));
                            jsonObject.put("chatType", intent.getIntExtra("chatType", 0));
                            jsonObject.put("toOperatorNo",intent.getStringExtra("toOperatorNo"));
                            jsonObject.put("fromOperatorNo", intent.getStringExtra("fromOperatorNo"));
                            jsonObject.put("originContent", URLEncoder.encode(intent.getStringExtra("originContent"), "utf-8"));
                            jsonObject.put("callType", type);

                            //保存推送消息到本地
                            pushMessageSaveToSp(jsonObject.toString());
                            if (DEBUG) {
                                Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + jsonObject.toString());
                            }
                        } catch (Exception e) {
                            if (DEBUG) {
                                Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
                            }
                        }

                    } else if ("voiceCallReject".equals(type) || "voiceCallCancel".equals(type) || "voiceCallTimeout".equals(type)) {
                        // End-of-call types clear the stored record and still return true.
                        SharePreferenceUtils.getInstance().putPushMessage("");

                        if (DEBUG) {
                            Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + type);
                        }
                    } else {
                        return false;
                    }


                    return true;
                }
            }
            // Neither a valid voice-call push nor a valid IM push.
            return false;
        }

        // Voice-call push: action call saves a record from whichever extras exist, the end actions
        // clear the store, and anything else returns false.
        String action = intent.getStringExtra("action");
        if ("call".equals(action)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pushId", URLEncoder.encode(intent.getStringExtra("google.message_id"), "utf-8"));
                jsonObject.put("time", System.currentTimeMillis());
                if (intent.hasExtra("chatId")) {
                    jsonObject.put("chatId", intent.getStringExtra("chatId"));
                }
                if (intent.hasExtra("chatType")) {
                    // chatType is read as text here while the IM path above reads it as an int;
                    // checkSpPushMessageVoiceCall reads it with optString.
                    jsonObject.put("chatType", intent.getStringExtra("chatType"));
                }
                if (intent.hasExtra("toOperatorNo")) {
                    jsonObject.put("toOperatorNo", intent.getStringExtra("toOperatorNo"));
                }
                if (intent.hasExtra("fromOperatorNo")) {
                    jsonObject.put("fromOperatorNo", intent.getStringExtra("fromOperatorNo"));
                }
                if (intent.hasExtra("callId")) {
                    jsonObject.put("callId", intent.getStringExtra("callId"));
                }

                if (intent.hasExtra("action")) {
                    jsonObject.put("action", intent.getStringExtra("action"));
                }


                if (intent.hasExtra("channelName")) {
                    jsonObject.put("channelName", intent.getStringExtra("channelName"));
                }

                //保存推送消息到本地
                pushMessageSaveToSp(jsonObject.toString());
                if (DEBUG) {
                    Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + jsonObject.toString());
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
                }
            }
        } else if ("reject".equals(action) || "cancel".equals(action) || "timeout".equals(action)) {
            SharePreferenceUtils.getInstance().putPushMessage("");

            if (DEBUG) {
                Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + action);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 语言电话及IM推送消息处理
     */
    private boolean saveVoiceCallPushMessageFromStringContent(String stringContent, Context context) {
        // Parses the JSON push once and sorts it into the same three outcomes as the intent
        // version: save a record and start the ringtone, clear the record and stop the ringtone,
        // or return false. Empty content or invalid JSON returns false.
        if (stringContent == null || stringContent.isEmpty()) {
            if (DEBUG) {
                Log.d(TAG, "handlePushIMNotification-stringContent is empty");
            }
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(stringContent);
            if (CommonConfig.isVoiceCallPush(stringContent) && CommonConfig.isVoiceCallPushUserInvalid(stringContent)) {
                String action = jsonObject.optString("action", "");
                // action call does not return here; it leaves the if chain and reaches the record
                // block after it.
                if (action.equals("call")) {
                    // 来电消息在下方保存
                } else if (action.equals("reject") || action.equals("cancel") || action.equals("timeout")) {
                    ImPopupManager.INSTANCE.stopVoiceCallRingtoneLoopingTime(context);
                    SharePreferenceUtils.getInstance().putPushMessage("");

                    if (DEBUG) {
                        Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + action);
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (CommonConfig.isIMPush(stringContent)) {
                // IM pushes that fail the user check are rejected.
                if (!CommonConfig.isIMPushUserInvalid(stringContent)) {
                    return false;
                }

                // The call type comes from callType or from the type inside originContent's nested
                // ex.
                String type = jsonObject.optString("callType", "");
                if (type.isEmpty()) {
                    String ex = jsonObject.optString("originContent", "");
                    if (!ex.isEmpty()) {
                        try {
                            JSONObject exJson = new JSONObject(ex);
                            if (exJson.has("ex")) {
                                String exstring = exJson.optString("ex");
                                JSONObject json = new JSONObject(exstring);
                                if (json.has("type")) {
                                    type = json.optString("type", "");
                                }
                            }
                        } catch (Exception e) {
                            if (DEBUG) {
                                Log.e(TAG, "checkSpPushMessageVoiceCall-Exception: " + e.getMessage());
                            }
                        }
                    }
                }

                // voiceCall falls through to the record below; the three end types clear the
                // store, stop the ringtone and return true; anything else returns false.
                if (type.equals("voiceCall")) {
                    // 来电消息在下方保存
                } else if (type.equals("voiceCallReject") || type.equals("voiceCallCancel") || type.equals("voiceCallTimeout")) {
                    ImPopupManager.INSTANCE.stopVoiceCallRingtoneLoopingTime(context);
                    SharePreferenceUtils.getInstance().putPushMessage("");

                    if (DEBUG) {
                        Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + type);
                    }
                    return true;
                } else {
                    return false;
                }

                // chatId, chatType, toOperatorNo, fromOperatorNo and originContent are required: a
                // missing one throws, skips saving and is only logged, yet the ringtone still
                // starts and true is returned.
                try {
                    JSONObject pushRecord = new JSONObject();
                    if (jsonObject.has("messageId")) {
                        pushRecord.put("pushId", jsonObject.getString("messageId"));
                    }
                    if (jsonObject.has("messageNo")) {
                        pushRecord.put("pushId", jsonObject.getString("messageNo"));
                    }
                    pushRecord.put("time", System.currentTimeMillis());
                    pushRecord.put("chatId", jsonObject.getString("chatId"));
                    // chatType is parsed to an int, so text like "1" is stored as the number 1.
                    pushRecord.put("chatType", Integer.parseInt(jsonObject.getString("chatType")));
                    pushRecord.put("toOperatorNo", jsonObject.getString("toOperatorNo"));
                    pushRecord.put("fromOperatorNo", jsonObject.getString("fromOperatorNo"));
                    // URL-encoded so checkSpPushMessageVoiceCall can decode it back.
                    pushRecord.put("originContent", URLEncoder.encode(jsonObject.getString("originContent"), "utf-8"));
                    pushRecord.put("callType", type);

                    //保存推送消息到本地
                    pushMessageSaveToSp(pushRecord.toString());
                    if (DEBUG) {
                        Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + pushRecord.toString());
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
                    }
                }

                // Starts the looping ringtone, with the value 10, for the incoming call just
                // recorded.
                ImPopupManager.INSTANCE.playVoiceCallRingtoneLoopingTime(context, 10L);
                return true;
            } else {
                return false;
            }

            // Reached only by a voice-call push with action call, since every other path of the
            // chain above has already returned.
            try {
                JSONObject pushRecord = new JSONObject();
                if (jsonObject.has("messageId")) {
                    pushRecord.put("pushId", jsonObject.getString("messageId"));
                }
                if (jsonObject.has("messageNo")) {
                    pushRecord.put("pushId", jsonObject.getString("messageNo"));
                }
                pushRecord.put("time", System.currentTimeMillis());
                if (jsonObject.has("chatId")) {
                    pushRecord.put("chatId", jsonObject.getString("chatId"));
                }
                if (jsonObject.has("chatType")) {
                    pushRecord.put("chatType", jsonObject.getString("chatType"));
                }
                if (jsonObject.has("toOperatorNo")) {
                    pushRecord.put("toOperatorNo", jsonObject.getString("toOperatorNo"));
                }
                if (jsonObject.has("fromOperatorNo")) {
                    pushRecord.put("fromOperatorNo", jsonObject.getString("fromOperatorNo"));
                }
                // callId and action are required here: a missing one throws, and the record is not
                // saved although the ringtone below still starts.
                pushRecord.put("callId", jsonObject.getString("callId"));
                pushRecord.put("action", jsonObject.getString("action"));


                if (jsonObject.has("channelName")) {
                    pushRecord.put("channelName", jsonObject.getString("channelName"));
                }

                //保存推送消息到本地
                pushMessageSaveToSp(pushRecord.toString());
                if (DEBUG) {
                    Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + pushRecord.toString());
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
                }
            }

            ImPopupManager.INSTANCE.playVoiceCallRingtoneLoopingTime(context, 10L);

        } catch (JSONException e) {
            if (DEBUG) {
                Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
            }
            return false;
        }

        return true;
    }

    /**
     * 保存推送消息到本地
     */
    private void pushMessageSaveToSp(String pushMessage) {
        try {
            // Wraps the single record in a new one-element JSON array and overwrites the stored
            // value, so only the latest record survives while readers still loop over an array.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(pushMessage);

            SharePreferenceUtils.getInstance().putPushMessage(jsonArray.toString());

        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "pushMessageSaveToSp-Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 从本地获取推送消息
     */
    private String getPushMessageFromSp(String pushId) {
        // Returns the stored record whose pushId equals the argument, or "" when nothing is
        // stored, no record matches, or the stored text fails to parse.
        String pushListJson = SharePreferenceUtils.getInstance().getPushMessage();
        if (pushListJson.isEmpty()) {
            return "";
        }
        if (DEBUG) {
            Log.d(TAG, "getPushMessageFromSp-pushListJson:" + pushListJson);
        }

        try {
            JSONArray jsonArray = new JSONArray(pushListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                pushListJson = jsonArray.getString(i);
                JSONObject jsonObject = new JSONObject(pushListJson);
                // Records without a pushId never match.
                if (jsonObject.has("pushId") && jsonObject.getString("pushId").equals(pushId)) {
                    return jsonObject.toString();
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "getPushMessageFromSp-Exception: " + e.getMessage());
            }
        }
        return "";
    }

    public boolean isVoiceCallNotificationInvalid(Intent intent) {

        // The message id is URL-encoded to match how the saving code stores it; an explicit pushId
        // extra, set on notifications built in this class, takes precedence.
        String pushId = intent.hasExtra("google.message_id") ? intent.getStringExtra("google.message_id") : "";
        if (pushId != null && !pushId.isEmpty()) {
            //pushId转码
            try {
                pushId = URLEncoder.encode(pushId, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        //获取推送消息中的pushId
        pushId = intent.hasExtra("pushId") ? intent.getStringExtra("pushId") : pushId;
        return isVoiceCallNotificationInvalid(pushId);
    }

    public boolean isVoiceCallNotificationInvalid(String pushId) {
        // true means the push must be ignored: empty pushId, no matching record, a record older
        // than 55000 ms, or one that fails to parse. A passing record clears the store, so each
        // record is accepted once. Example: saved at t and checked at t + 54000 ms it passes and
        // is consumed; checked at t + 56000 ms it is rejected and left stored.
        if (TextUtils.isEmpty(pushId)) {
            if (DEBUG) {
                Log.d(TAG, "handleNotificationMessage----pushId is empty");
            }
            return true;
        }

        if (DEBUG) {
            Log.d(TAG, "handleNotificationMessage----pushId:" + pushId);
        }
        String pushObjJson = this.getPushMessageFromSp(pushId);
        //判断本地是否存在推送消息
        if (pushObjJson.isEmpty()) {
            return true;
        }
        try {
            long time = new JSONObject(pushObjJson).optLong("time", 0);
            // A record without a time reads 0 and is therefore always expired.
            if (System.currentTimeMillis() - time > 55000L) {
                if (DEBUG) {
                    Log.d(TAG, "handleNotificationMessage----pushId:" + pushId + "已过期，忽略处理");
                }
                return true;
            }

            SharePreferenceUtils.getInstance().putPushMessage("");
            if (DEBUG) {
                Log.d(TAG, "handleNotificationMessage----pushId:" + pushId + "未过期，继续处理");
            }
            return false;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "handleNotificationMessage-Exception: " + e.getMessage());
            }
            return true;
        }
    }

    /**
     * 检查SP推送消息中是否有语音通话消息
     */
    public void checkSpPushMessageVoiceCall(Context context) {

        // Runs only when logged in. It acts on the first stored record younger than
        // voiceCallValidateTime, showing the call popup unless a call UI is already showing, then
        // clears the store and cancels all notifications of the app. Expired records are skipped
        // and stay stored; mVoiceCallCallBack must be set.
        if (!SharePreferenceUtils.getInstance().getIsLoginLIMIIM()) {
            if (DEBUG) {
                Log.d(TAG, "checkSpPushMessageVoiceCall-当前用户未登录ExampleIM");
            }
            return;
        }

        String pushListJson = SharePreferenceUtils.getInstance().getPushMessage();
        if (pushListJson.isEmpty()) {
            if (DEBUG) {
                Log.d(TAG, "checkSpPushMessageVoiceCall-推送消息列表为空");
            }
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "checkSpPushMessageVoiceCall-pushListJson:" + pushListJson);
        }

        try {
            JSONArray jsonArray = new JSONArray(pushListJson);
            String action;
            for (int i = 0; i < jsonArray.length(); i++) {
                pushListJson = jsonArray.getString(i);
                JSONObject jsonObject = new JSONObject(pushListJson);
                // 判断是否过期，已过期则忽略并继续查找满足条件的消息
                long time = jsonObject.optLong("time", 0);
                // voiceCallValidateTime is 55000 ms, the same window
                // isVoiceCallNotificationInvalid uses.
                if (System.currentTimeMillis() - time > voiceCallValidateTime) {
                    continue;
                }
                //处理未过期的推送

                if (DEBUG) {
                    Log.d(TAG, "checkSpPushMessageVoiceCall----pushId:" + jsonObject.getString("pushId") + "需要处理");
                }

                //判断语音通话是否正在展示，未展示则需要展示
                if (!mVoiceCallCallBack.checkVoiceCallFloatingShowing()) {
                    if (!ImPopupManager.INSTANCE.isShowingCall()) {


                        // A voice-call record carries action, while an IM record carries callType
                        // and encoded originContent, so the two branches read different fields.
                        if (CommonConfig.isVoiceCallPush(pushListJson)) {
                            action = jsonObject.optString("action", "");
                            if (action.equals("call")) {
                                String chatId = jsonObject.optString("chatId", "");
                                String toOperatorNo = jsonObject.optString("toOperatorNo", "");
                                String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                                String callId = jsonObject.optString("callId", "");
                                String chatType = jsonObject.optString("chatType", "");
                                String channelName = jsonObject.optString("channelName", "");
                                // An empty chatId becomes null and an empty chatType 0; non-empty
                                // values must be numeric or parsing throws into the outer catch,
                                // which skips the clear below.
                                ImPopupManager.INSTANCE.showVoiceCallWithData(context, null, 0, null, toOperatorNo, fromOperatorNo, channelName, !chatId.isEmpty() ? Long.parseLong(chatId) : null, !chatType.isEmpty() ? Integer.parseInt(chatType) : 0, callId);
                            } else if (action.equals("reject") || action.equals("cancel") || action.equals("timeout")) {
                                String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                                // End actions dismiss the popup for that caller.
                                ImPopupManager.INSTANCE.cancelVoiceCall(fromOperatorNo);
                            }
                        } else if (CommonConfig.isIMPush(pushListJson)) {
                            String chatId = jsonObject.optString("chatId", "");
                            String toOperatorNo = jsonObject.optString("toOperatorNo", "");
                            String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                            // Undoes the URL encoding applied when the record was saved.
                            String originContent = URLDecoder.decode(jsonObject.optString("originContent", ""), "utf-8");
                            try {
                                JSONObject originJson = new JSONObject(originContent);
                                if (originJson.has("ex")) {
                                    String exstring = originJson.optString("ex");
                                    JSONObject json = new JSONObject(exstring);
                                    if (json.has("type")) {
                                        String type = json.optString("type", "");
                                        if (type.equals("voiceCall")) {
                                            String channelName = json.optString("channelName", "");
                                            if (!channelName.isEmpty()) {
                                                // Shown only when the nested ex names voiceCall with
                                                // a non-empty channel; chatId must be numeric.
                                                ImPopupManager.INSTANCE.showVoiceCallWithData(context, null, null, toOperatorNo, fromOperatorNo, channelName, Long.parseLong(chatId));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (DEBUG) {
                                    Log.e(TAG, "checkSpPushMessageVoiceCall-in-Exception: " + e.getMessage());
                                }
                            }
                        }
                    }
                }

                // Clearing runs whether or not a popup was shown, so a live record is acted on
                // once.
                SharePreferenceUtils.getInstance().putPushMessage("");

                //清除通知
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app posted, not only the call one.
                notificationManager.cancelAll();
                return;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "checkSpPushMessageVoiceCall-out-Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 设置点击监听。
     */
    public void setRightIconListener(RightIconListener listener) {
        this.mRightIconListener = listener;
    }


    /**
     * 创建群聊
     * @param groupNameZh 中文群名
     * @param groupNameEn 英文群名
     * @param groupNameKm 高棉语群名
     */
    public void createGroupChat(int bizType, String orderNo, String groupNameZh, String groupNameEn, String groupNameKm, String avatar, String nickname, List<String> memberOperatorNos, String operatorNo, String deviceId, final IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback) {
        if (DEBUG) {
            Log.d(TAG, "createGroupChat-bizType:" + bizType + ", orderNo:" + orderNo + ", groupNameZh:" + groupNameZh + ", groupNameEn:" + groupNameEn + ", groupNameKm:" + groupNameKm + ", avatar:" + avatar + ", nickname:" + nickname + ", memberOperatorNos:" + memberOperatorNos + ", operatorNo:" + operatorNo + ", deviceId:" + deviceId);
        }

        // First asks chatQueryByOrderNo for a group already tied to this order and bizType.
        // Existing groups with bizType 1, 2 or 4 then make sure a customer apply exists, bizType 4
        // joining the operator first when needed; other existing groups succeed at once. When none
        // exists, a group is created and, for 1, 2 or 4, a customer apply follows.
        WNIMMessageLoader.Companion.getInstance().chatQueryByOrderNo(operatorNo, orderNo, bizType)
                .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse) {
                        // 查询是否已存在
                        // 群已存在时，bizType 为 4 需要判断操作人是否在群成员中，不在则先加入群
                        if (wnimChatBeanBaseResponse.getData() != null && wnimChatBeanBaseResponse.getData().getChatId() != null) {
                            int chatId = wnimChatBeanBaseResponse.getData().getChatId();
                            // 群已经存在
                            if (DEBUG) {
                                Log.d(TAG, "createGroupChat-群聊已存在，chatId:" + chatId);
                            }
                            // For an existing group, only these three bizTypes go on to the
                            // customer-apply check.
                            if (bizType == 1 || bizType == 2 || bizType == 4) {
                                boolean needJoin = false;
                                if (bizType == 4) {
                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                    // The operator joins only when a member list came back and
                                    // lacks them; a null list counts as no join needed.
                                    needJoin = memberIds != null && !memberIds.contains(operatorNo);
                                }
                                if (needJoin) {
                                    groupMemberJoin(wnimChatBeanBaseResponse.getData().getPeerId(), operatorNo, new IMCallback<ResponseBean<String>>() {
                                        @Override
                                        public void onFail(String msg) {
                                            callback.onFail(msg);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            callback.onError(msg);
                                        }

                                        @Override
                                        public void onSucc(ResponseBean<String> stringResponseBean) {
                                            // 判断是否已经创建客户组
                                            WNIMMessageLoader.Companion.getInstance().customerApplyExist(operatorNo, orderNo, bizType).subscribe(new Observer<BaseResponse<Boolean>>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                                                    // customerApplyExist must return a non-null Boolean;
                                                    // true ends with the queried group data.
                                                    if (booleanBaseResponse.getData().booleanValue()) {
                                                        // 客户组已存在，不需要继续
                                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                        responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                        callback.onSucc(responseBean);
                                                    } else {
                                                        // 客户组不存在，需要继续创建客户组
                                                        WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {

                                                            }

                                                            @Override
                                                            public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                                WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                                // 下单时间
                                                                long orderTime = 0;
                                                                // orderTime stays 0 when absent and is otherwise
                                                                // parsed as a long; non-numeric text throws.
                                                                if (wnimMerchantBean.getOrderTime() != null) {
                                                                    orderTime = Long.parseLong(wnimMerchantBean.getOrderTime());
                                                                }

                                                                // The merchant bean's null strings become "" and the
                                                                // four rider slots stay null, since only bizType 4
                                                                // reaches this join branch. lang comes from
                                                                // getInstance(), and the existing chat id is linked
                                                                // to the apply.
                                                                WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    @Override
                                                                    public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                        responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                        callback.onSucc(responseBean);
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        if (DEBUG) {
                                                                            Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                        }
                                                                        callback.onError(e.getMessage());
                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                if (DEBUG) {
                                                                    Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                                }
                                                                callback.onError(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onComplete() {

                                                            }
                                                        });

                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if (DEBUG) {
                                                        Log.e(TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());
                                                    }
                                                    callback.onError(e.getMessage());
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // 判断是否已经创建客户组
                                    WNIMMessageLoader.Companion.getInstance().customerApplyExist(operatorNo, orderNo, bizType).subscribe(new Observer<BaseResponse<Boolean>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                                            if (booleanBaseResponse.getData().booleanValue()) {
                                                // 客户组已存在，不需要继续
                                                ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                callback.onSucc(responseBean);
                                            } else {
                                                // 客户组不存在，需要继续创建客户组
                                                WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                        WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                        // 下单时间
                                                        long orderTime = wnimMerchantBean.getOrderTime() != null ? Long.parseLong(wnimMerchantBean.getOrderTime()) : 0L;

                                                        // Only bizType 2 fetches the rider; rider number,
                                                        // name, avatar and phone fill the four slots that
                                                        // stay null for 1 and 4.
                                                        if (bizType == 2) {
                                                            // bizType 为 2 时需要查询骑手的昵称、头像、联系方式等
                                                            WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo).subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(final BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
                                                                    WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", riderInfoBeanBaseResponse.getData().getRiderNo(), riderInfoBeanBaseResponse.getData().getRiderName(), riderInfoBeanBaseResponse.getData().getRiderHeadUrl(), riderInfoBeanBaseResponse.getData().getRiderPhone(), wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                        @Override
                                                                        public void onSubscribe(Disposable d) {

                                                                        }

                                                                        @Override
                                                                        public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                            responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                            callback.onSucc(responseBean);
                                                                        }

                                                                        @Override
                                                                        public void onError(Throwable e) {
                                                                            if (DEBUG) {
                                                                                Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                            }
                                                                            callback.onError(e.getMessage());
                                                                        }

                                                                        @Override
                                                                        public void onComplete() {

                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    callback.onError(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        } else {
                                                            WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                    callback.onSucc(responseBean);
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    if (DEBUG) {
                                                                        Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                    }
                                                                    callback.onError(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        if (DEBUG) {
                                                            Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                        }
                                                        callback.onError(e.getMessage());
                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }
                                                });

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (DEBUG) {
                                                Log.e(TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());
                                            }
                                            callback.onError(e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }
                                // Every bizType 1, 2 or 4 path has handed the result to the nested
                                // observers, so nothing more happens here.
                                return;
                            }
                            // Other bizTypes with an existing group succeed with the queried data
                            // unchanged.
                            if (callback != null) {
                                ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                responseBean.setData(wnimChatBeanBaseResponse.getData());
                                callback.onSucc(responseBean);
                            }
                            return;
                        }

                        // 群不存在，创建群聊
                        String groupInfo = "";
                        // ex layout, e.g. bizType 3 and order A1:
                        // {"bizType":3,"orderNo":"A1","groupName":"{\"zh-CN\":...,\"en-US\":...,\"km-KH\":...}"}.
                        // groupName is stored as a string, which is why the list code parses it
                        // with a second JSONObject.
                        try {
                            JSONObject groupNameJson = new JSONObject();
                            groupNameJson.put("bizType", bizType);
                            groupNameJson.put("orderNo", orderNo);

                            JSONObject groupNameNJson = new JSONObject();
                            groupNameNJson.put("zh-CN", groupNameZh);
                            groupNameNJson.put("en-US", groupNameEn);
                            groupNameNJson.put("km-KH", groupNameKm);

                            groupNameJson.put("groupName", groupNameNJson.toString());
                            groupInfo = groupNameJson.toString();
                        } catch (JSONException e) {
                        }
                        // The creator's avatar and nickname, the member numbers and the device id
                        // go to the server together with the ex text.
                        WNIMMessageLoader.Companion.getInstance().createGroupChat(operatorNo, avatar, nickname, memberOperatorNos, deviceId, groupInfo).subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(final BaseResponse<WNIMCreateGroupChatBean> response) {
                                if (DEBUG) {
                                    Log.d(TAG, "createGroupChat-createGroupChat-onNext: " + String.valueOf(response.getData()));
                                }
                                // A response without data or chat id is reported through onError
                                // with a fixed message.
                                if (response.getData() == null || response.getData().getChatId() == null) {
                                    if (callback != null) {
                                        callback.onError("\u521b\u5efa\u7fa4\u804a\u5931\u8d25");
                                    }
                                    return;
                                }

                                // With a null callback everything here is skipped, the customer
                                // apply included; for 1, 2 or 4 the apply is created before
                                // success is reported.
                                if (callback != null) {
                                    if (bizType == 1 || bizType == 2 || bizType == 4) {
                                        // 查询订单的用户、商户信息及下单时间
                                        WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                // 下单时间
                                                long orderTime = wnimMerchantBean.getOrderTime() != null ? Long.parseLong(wnimMerchantBean.getOrderTime()) : 0L;

                                                if (bizType == 2) {
                                                    // bizType 为 2 时需要查询骑手的昵称、头像、联系方式等
                                                    WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo).subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(final BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
                                                            WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", riderInfoBeanBaseResponse.getData().getRiderNo(), riderInfoBeanBaseResponse.getData().getRiderName(), riderInfoBeanBaseResponse.getData().getRiderHeadUrl(), riderInfoBeanBaseResponse.getData().getRiderPhone(), wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), response.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(response.getData());
                                                                    callback.onSucc(responseBean);
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    if (DEBUG) {
                                                                        Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                    }
                                                                    callback.onError(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            callback.onError(e.getMessage());
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                                } else {
                                                    WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), response.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(BaseResponse<String> stringBaseResponse) {
                                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                            responseBean.setData(response.getData());
                                                            callback.onSucc(responseBean);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            if (DEBUG) {
                                                                Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                            }
                                                            callback.onError(e.getMessage());
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (DEBUG) {
                                                    Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                }
                                                callback.onError(e.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                                    } else {
                                        // Other bizTypes succeed with the created group as
                                        // returned.
                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                        responseBean.setData(response.getData());
                                        callback.onSucc(responseBean);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (DEBUG) {
                                    Log.e(TAG, "createGroupChat-createGroupChat-onError: " + e.getMessage());
                                }
                                if (callback != null) {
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
                        if (DEBUG) {
                            Log.e(TAG, "createGroupChat-chatQueryByOrderNo-onError: " + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 创建群聊: the store info of the order names the group and the operator is its only member;
     * GroupByOrderObserver and its observers do the steps.
     */
    public void createGroupChat(int bizType, String orderNo, String operatorNo, String deviceId, final IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback) {
        // GroupByOrderObserver takes this manager plus the arguments in its own order: bizType,
        // operatorNo, orderNo, callback, then deviceId.
        WNIMMessageLoader.Companion.getInstance().chatQueryByOrderNo(operatorNo, orderNo, bizType)
                .subscribe(new GroupByOrderObserver(this, bizType, operatorNo, orderNo, callback, deviceId));
    }






    /** 创建群聊
     */
    public void createGroupChatV2(int bizType, String orderNo, String operatorNo, String operatorPid,
                                  IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback){
        if(DEBUG){
            Log.d(TAG, "createGroupChatV2-bizType:" + bizType
                    + ", orderNo:" + orderNo
                    + ", operatorNo:" + operatorNo
                    + ", deviceId:" + operatorPid);
        }

        // An existing group is returned unchanged. Otherwise getIMInfo supplies the store names,
        // logo, store operators and the order's user, and createGroupChat is called with the
        // English store name as nickname (empty when absent), the logo as avatar (empty when
        // absent) and operatorPid in the device-id slot.
        WNIMMessageLoader.Companion.getInstance()
                .chatQueryByOrderNo(operatorNo, orderNo, bizType)
                .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse) {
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
                                            // getIMInfo must return data. The Chinese and Khmer
                                            // names may be null, and JSONObject.put with a null
                                            // value removes the key, so that language then has no
                                            // group name and the list shows its names without the
                                            // bracketed part.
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
                                            // Members are the store operators followed by the
                                            // order's user, when known.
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

                                            // Same ex layout as createGroupChat, with the caller's
                                            // bizType and the store names as the group names.
                                            String groupInfo = "";
                                            try {
                                                JSONObject groupInfoJson = new JSONObject();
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
                                                                Log.d(TAG, "createGroupChatV2-createGroupChat-onNext: "+ response.getData());
                                                            }

                                                            // Success needs a chat id in the response; otherwise
                                                            // onError gets a fixed message.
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

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void createGroupChatWithMerchantUserRider(String orderNo, String operatorNo, String operatorPid, boolean isJoinRiderInGroup,
                                               IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback){
        if(DEBUG){
            Log.d(TAG, "createGroupChatWithMerchantUserRider-orderNo:" + orderNo
                    + ", joinRider:" + isJoinRiderInGroup
                    + ", operatorNo:" + operatorNo
                    + ", deviceId:" + operatorPid);
        }

        // Works with bizType 5 only. An existing group succeeds unchanged unless
        // isJoinRiderInGroup asks for the rider: the deliveryman app then joins itself when
        // missing, and other apps look up the order's rider and add them when missing. A new group
        // gets the store operators, the user and, when asked, the rider.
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
                                if(IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN){
                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                    // A null or empty member list counts as nothing to join, and
                                    // so does an operator already listed.
                                    if(memberIds != null && !memberIds.isEmpty() && !memberIds.contains(operatorNo)){
                                        if(DEBUG){
                                            Log.e(TAG, "createGroupChatWithMerchantUserRider-骑手端-getIMInfo-骑手加入群聊-operatorNo: " + operatorNo);
                                        }
                                        groupMemberJoin(wnimChatBeanBaseResponse.getData().getPeerId(), operatorNo, callback, wnimChatBeanBaseResponse);
                                    } else {
                                        if(callback != null){
                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                            responseBean.setData(wnimChatBeanBaseResponse.getData());
                                            callback.onSucc(responseBean);
                                        }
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
                                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                                    String riderNo = response.getData().getRiderNo();
                                                    // No member list, no rider on the order, or a rider
                                                    // already listed means success without a join;
                                                    // otherwise the rider number is added.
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
                                if(callback != null){
                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                    responseBean.setData(wnimChatBeanBaseResponse.getData());
                                    callback.onSucc(responseBean);
                                }
                            }
                        } else {
                            // No group yet: the members come from the order's store info, as in
                            // createGroupChatV2.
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

                                            //骑手（运输类型）
                                            if(isJoinRiderInGroup && response.getData().getRiderNo() != null){
                                                // The rider is added only when the caller asks for
                                                // it and the order has one.
                                                users.add(response.getData().getRiderNo());
                                            }

                                            String groupInfo = "";
                                            try {
                                                JSONObject groupInfoJson = new JSONObject();
                                                // bizType 5 here matches the chatQueryByOrderNo
                                                // lookup above, so a later call finds this group.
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

    private void groupMemberJoin(String peerId, String operatorNo, IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback, BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse){
        // Adapts the string-result join to the group callback: success returns the original query
        // data, not the join result, and both onFail and onError surface as onError.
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

                if(callback != null){
                    callback.onError(message);
                }
            }
        });
    }

    final void groupMemberJoin(String peerId, String operatorNo, IMCallback<ResponseBean<String>> callback){
        // Adds exactly one member, wrapped in a one-element list; the response data string passes
        // through. Stream errors reach onError, and onFail is never called at this level.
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

    public void clickOrderDetail(String orderNo) {
        if (mOrderDetailClick != null) {
            mOrderDetailClick.onClick(orderNo);
        }
    }




    public String getStringByLang(int strRes) {
        // Uses IMServiceManager.mContext, which must be set before any lookup.
        return getStringByLang(IMServiceManager.mContext, strRes);
    }

    public String getStringByLang(Context context, int strRes) {
        // Builds a context from a copy of the current configuration switched to lang's locale, so
        // the lookup ignores the device language and the app's own Resources stay untouched. A new
        // configuration context is made on every call. Example: with lang km-KH the string comes
        // from the Khmer resources when they exist, otherwise from the default ones.
        Locale locale = Locale.forLanguageTag(lang);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Configuration conf = new Configuration(configuration);
        conf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources().getString(strRes);
    }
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

    /**
     * Passed to both phone-call listeners to tell a voice call from a video call.
     */
    public enum PhoneCallType{

        // 语音
        voice,

        /// 视频
        video
    }
}
