package im.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import androidx.core.app.NotificationCompat;
import com.chaos.net_utils.net.BaseListData;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ResponseList;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.ImPopupManager;
import com.zenvenia.im.util.OfflineMessageService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;
import top.maxim.im.common.utils.CommonConfig;
import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * 聊天管理类
 */
public class ChatManager implements ChatManagerIF {

    /**
     * This is read once when the class loads, so later changes to IMServiceManager.mIsLIMIIMDebug
     * do not affect it. The log lines that read mIsLIMIIMDebug directly do follow such changes.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;

    static String TAG = ChatManager.class.getSimpleName();

    private Class<?> mClsOpenActivity = null;
    private Context mShowMessageNotificationContext;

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
        // The short overload posts only when both the stored context and the Activity class are
        // set. Otherwise it only logs.
        if(mShowMessageNotificationContext != null && mClsOpenActivity != null) showMessageNotification(mShowMessageNotificationContext, mClsOpenActivity, chatId, chatType, operatorNo, peerOperatorNo, senderName, messageContent, originContent, callType, groupId);
    }

    /**
     * Returns the "type" field of the nested "ex" object, which is itself a JSON string inside
     * originContent. Any parse failure, a missing key or null input yields an empty string.
     */
    private String isVoiceCall(String originContent) {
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

        // After this step callType is never null. isVoiceCall returns an empty string when it
        // finds nothing.
        if (callType == null || callType.isEmpty()) {
            callType = isVoiceCall(originContent);
        }
        NotificationManager mNotifyMgr = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so earlier versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            // The channel created here must carry the id passed to the builder below:
            // im_voice_call_config for voice calls, im_notifications_config otherwise.
            mNotifyMgr.createNotificationChannel(callType.equals("voiceCall")?getNotificationChannelVoiceCall(activityContext):getNotificationChannel());
        }
        // Messages from the same peer reuse the peer's hashCode as the id, so a newer one replaces
        // the older notification. All group notifications share id 0 and replace each other. When
        // both peerOperatorNo and groupId are null, requireNonNull throws NullPointerException
        // before anything is posted.
        int notificationId;
        if (peerOperatorNo != null) {
            notificationId = peerOperatorNo.hashCode();
        } else {
            Objects.requireNonNull(groupId);
            notificationId = 0;
        }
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
                    // originContent is URL-encoded as UTF-8 before it is stored in the saved JSON.
                    // If the encoding fails, the saved JSON has no originContent key.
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
            // When a call ends, the saved push is cleared so a stale call is not picked up later.
            SharePreferenceUtils.getInstance().putPushMessage("");
        }
        // Every call uses request code 101 and the same target Activity, so Android hands back one
        // shared PendingIntent and FLAG_UPDATE_CURRENT replaces its extras with this call's. An
        // earlier notification that is still showing then opens with the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activityContext, 101,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activityContext, callType.equals("voiceCall")?"im_voice_call_config":"im_notifications_config")
                .setSmallIcon(CommonConfig.getNotificationSmallIcon())
                .setContentTitle(senderName)
                .setContentText(messageContent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("ChatManager", "showMessageNotification----notificationId:"+notificationId);
        // Posting with an id that is already showing replaces that notification.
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
        NotificationManager mNotifyMgr = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(getNotificationChannelVoiceCall(activityContext));
        }
        // Without a peer, callId must be a decimal int. A null or non-numeric callId throws
        // NumberFormatException, which is not caught here.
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
        // Only "call" saves the push. cancel, reject and timeout clear the saved push, close the
        // call popup and return without posting. Any other action posts on the general channel.
        if (action.equals("call")) {
            intent.putExtra("pushId", pushId);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pushId", pushId);
                jsonObject.put("time", System.currentTimeMillis());
                if (chatId != null) jsonObject.put("chatId", chatId);
                // A chatType of 0 counts as unset and is left out. Unlike the message path, a set
                // value is saved as a String.
                if (chatType != 0) jsonObject.put("chatType", "" + chatType);
                if (operatorNo != null) jsonObject.put("toOperatorNo", operatorNo);
                // org.json removes the key when put is given null. A call without a peer therefore
                // saves JSON with no fromOperatorNo rather than a null entry.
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
            // Failures while closing the popup are swallowed, so the early return always happens.
            try {
                ImPopupManager.INSTANCE.cancelVoiceCall(peerOperatorNo);
            } catch (Exception e) {

            }
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activityContext, 101,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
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
        // Chat types other than SINGLE and GROUP make no request. Both branches pass the same
        // constants and descending sort.
        if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
            WNIMMessageLoader.Companion.getInstance().c2cOfflineMsgSequence(sequence, beginSequence, endSequence, SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId, 1, 100, WNIMMessageLoader.Sort.DESC).subscribe(new Observer<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<BaseListData<WNIMOfflineMsgBean>> value) {
                    // An empty list neither stores anything nor calls the callback. Errors are
                    // ignored too, so the callback only ever hears of success. The list is stored
                    // in the database before the callback receives it.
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

        boolean hasIMPush = false;

        // Only FCM_FRONT uses mapData. The voice-call check comes first, so a payload that passes
        // both checks is treated as a voice call.
        if (pushNotification == PushNotification.FCM_FRONT) {
            if (mapData == null || mapData.isEmpty()) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-mapData is empty");
                return false;
            }

            if (CommonConfig.isVoiceCallPush(mapData) && CommonConfig.isVoiceCallPushUserInvalid(mapData)) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-Voice Call Push, not handle here");
                String action = mapData.get("action");
                String fromOperatorNo = mapData.get("fromOperatorNo");
                hasIMPush = true;
                // A missing chatType throws NullPointerException, and a non-numeric one throws
                // NumberFormatException. Neither is caught in this branch.
                getInstance().showVoiceCallNotification(context, activityClazz, mapData.get("chatId"),Integer.parseInt(Objects.requireNonNull(mapData.get("chatType"))), mapData.get("toOperatorNo"), fromOperatorNo, mapData.get("msgTitle"), mapData.get("msgBody"), mapData.get("callId"), action, mapData.get("channelName"));
            } else if (CommonConfig.isIMPush(mapData) && CommonConfig.isIMPushUserInvalid(mapData)) {
                hasIMPush = true;
                getInstance().showMessageNotification(context, activityClazz, mapData.get("chatId"),Integer.parseInt(Objects.requireNonNull(mapData.get("chatType"))), mapData.get("toOperatorNo"), mapData.get("fromOperatorNo"), mapData.get("msgTitle"), mapData.get("msgBody"), mapData.get("originContent"), mapData.get("callType"), mapData.get("groupId"));
            }
        } else if (pushNotification == PushNotification.XIAOMI) {
            // Xiaomi and JPush post no notification here. They only copy the payload into the
            // given intent's extras.
            hasIMPush = handlePushIMNotificationIntent(intent, stringContent);
        } else if (pushNotification == PushNotification.JPUSH) {
            hasIMPush = handlePushIMNotificationIntent(intent, stringContent);
        } else if (pushNotification == PushNotification.HMS) {
            // Any missing required key in the HMS JSON is caught below, and the method returns
            // false unless hasIMPush was already set.
            if (stringContent == null || stringContent.isEmpty()) {
                if (DEBUG) Log.d(TAG, "handlePushIMNotification-stringContent is empty");
                return false;
            }
            try {
                JSONObject pushJson = new JSONObject(stringContent);
                String title = pushJson.getString("msgTitle");
                String msgBody = pushJson.getString("msgBody");

                if (CommonConfig.isVoiceCallPush(stringContent) && CommonConfig.isVoiceCallPushUserInvalid(stringContent)) {
                    if (DEBUG) Log.d(TAG, "handlePushIMNotification-Voice Call Push, not handle here");
                    getInstance().showVoiceCallNotification(context, activityClazz, pushJson.getString("chatId"), Integer.parseInt(pushJson.getString("chatType")), pushJson.getString("toOperatorNo"), pushJson.getString("fromOperatorNo"), title, msgBody, pushJson.optString("callId", ""), pushJson.optString("action", ""), pushJson.optString("channelName", ""));
                    return true;
                } else if (CommonConfig.isIMPush(stringContent) && CommonConfig.isIMPushUserInvalid(stringContent)) {
                    // hasIMPush is set before the getString arguments are read. A payload missing
                    // chatId, groupId or another required key therefore still returns true, even
                    // though the JSONException skips the notification.
                    hasIMPush = true;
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

    /**
     * Fills the given intent's extras from the JSON payload. The intent must be non-null whenever
     * the payload matches a voice-call or IM push.
     */
    public boolean handlePushIMNotificationIntent(Intent intent, String stringContent) {
        if (stringContent != null && !stringContent.isEmpty()) {
            try {
                JSONObject pushJson = new JSONObject(stringContent);
                if (CommonConfig.isVoiceCallPush(stringContent) && CommonConfig.isVoiceCallPushUserInvalid(stringContent)) {
                    if (pushJson.has("messageId")) intent.putExtra("pushId", pushJson.getString("messageId"));
                    // messageNo is written after messageId, so it wins as pushId when both are
                    // present.
                    if (pushJson.has("messageNo")) intent.putExtra("pushId", pushJson.getString("messageNo"));
                    if (pushJson.has("callId")) intent.putExtra("callId", pushJson.getString("callId"));
                    if (pushJson.has("action")) intent.putExtra("action", pushJson.getString("action"));
                    if (pushJson.has("fromOperatorNo")) intent.putExtra("peerOperatorNo", pushJson.getString("fromOperatorNo"));
                    if (pushJson.has("toOperatorNo")) intent.putExtra("toOperatorNo", pushJson.getString("toOperatorNo"));
                    // Here chatType is stored as a String extra. The IM branch below stores it as
                    // an Integer, so readers must use the matching getter for each kind of push.
                    if (pushJson.has("chatType")) intent.putExtra("chatType", pushJson.getString("chatType"));
                    if (pushJson.has("chatId")) intent.putExtra("chatId", pushJson.getString("chatId"));
                    if (pushJson.has("channelName")) intent.putExtra("channelName", pushJson.getString("channelName"));
                    return true;
                } else if (CommonConfig.isIMPush(stringContent) && CommonConfig.isIMPushUserInvalid(stringContent)) {
                    // chatId, fromOperatorNo, chatType and originContent are required. If one is
                    // missing, a JSONException ends the branch and returns false, but the extras
                    // already written stay on the intent.
                    if (pushJson.has("messageId")) intent.putExtra("pushId", pushJson.getString("messageId"));
                    if (pushJson.has("messageNo")) intent.putExtra("pushId", pushJson.getString("messageNo"));
                    intent.putExtra("chatId", pushJson.getString("chatId"));
                    intent.putExtra("myAvatarUrl", "");
                    if (pushJson.has("toOperatorNo")) intent.putExtra("toOperatorNo", pushJson.getString("toOperatorNo"));
                    intent.putExtra("peerOperatorNo", pushJson.getString("fromOperatorNo"));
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
        // name() throws NullPointerException if pushNotification is null. The IM handler above
        // only concatenates it, so it does not throw there.
        if (DEBUG) Log.d(TAG, "handlePushVoiceCallNotification-pushNotification:" + pushNotification.name());
        if (pushNotification == PushNotification.FCM_BACKSTAGE) {
            // Background FCM is handled only for the FCM receive broadcast action. FCM_FRONT, and
            // any other action, return false.
            if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                // Dumps every extra key and value, but only in debug builds.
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
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        } else if (pushNotification == PushNotification.JPUSH) {
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        } else if (pushNotification == PushNotification.HMS) {
            return saveVoiceCallPushMessageFromStringContent(stringContent, context);
        }
        return false;
    }
}
