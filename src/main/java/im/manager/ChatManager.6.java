package im.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.fenmemex.im.manager.ChatManagerIF;
import com.zenvenia.im.util.ImPopupManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import top.maxim.im.common.utils.CommonConfig;
import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * 聊天管理类
 */
public class ChatManager implements ChatManagerIF {
    /**
     * This value is read once, when the class is initialised. Later changes to mIsLIMIIMDebug have
     * no effect here.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;
    static String TAG = ChatManager.class.getSimpleName();

    private long voiceCallValidateTime = 55000L;//语音通话过期时间，单位：毫秒
    //语音通话消息回调
    public VoiceCallCallBack mVoiceCallCallBack;

    /**
     * 右侧图标点击监听
     */
    public RightIconListener mRightIconListener;

    /**
     * 右侧图标点击监听
     */
    public interface RightIconListener {
        void onClick(final Context context, String rightText, int type);
    }

    /**
     * 从Intent中保存语音通话推送消息
     */
    private boolean saveVoiceCallPushMessageFromIntent(Intent intent) {
        // The "action" handling below runs only when both isVoiceCallPush and
        // isVoiceCallPushUserInvalid hold for the Intent. Otherwise only the IM push path is
        // tried.
        if (!CommonConfig.isVoiceCallPush(intent) || !CommonConfig.isVoiceCallPushUserInvalid(intent)) {
            if (CommonConfig.isIMPush(intent)) {
                // IM pushes are handled only when isIMPushUserInvalid holds. Otherwise the method
                // returns false.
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
                                    // "ex" is itself a JSON string inside originContent, so it is
                                    // parsed a second time. On a parse failure type stays null or
                                    // empty and the method returns false.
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

                    if ("voiceCall".equals(type)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // A missing google.message_id or originContent makes URLEncoder throw.
                            // The catch below skips the save, but the method still returns true.
                            jsonObject.put("pushId", URLEncoder.encode(intent.getStringExtra("google.message_id"), "utf-8"));
                            jsonObject.put("time", System.currentTimeMillis());
                            jsonObject.put("chatId", intent.getStringExtra("chatId"));
                            // chatType is stored as an int here and as a string in the "call"
                            // path. Both read back through optString and parseInt in
                            // checkSpPushMessageVoiceCall.
                            jsonObject.put("chatType", intent.getIntExtra("chatType", 0));
                            jsonObject.put("toOperatorNo",intent.getStringExtra("toOperatorNo"));
                            jsonObject.put("fromOperatorNo", intent.getStringExtra("fromOperatorNo"));
                            // originContent is stored URL-encoded and decoded again in
                            // checkSpPushMessageVoiceCall before it is parsed.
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
                        // Reject, cancel and timeout clear the stored call so that a later check
                        // finds nothing to show.
                        SharePreferenceUtils.getInstance().putPushMessage("");

                        if (DEBUG) {
                            Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + type);
                        }
                    } else {
                        // An unrecognised type returns false and leaves the stored message
                        // untouched.
                        return false;
                    }


                    return true;
                }
            }
            return false;
        }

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
            // A clear here drops any pending incoming call, whatever its pushId.
            SharePreferenceUtils.getInstance().putPushMessage("");

            if (DEBUG) {
                Log.d(TAG, "handlePushVoiceCallNotification-处理未知语音通话类型消息：" + action);
            }
        } else {
            // Any other action, including a missing one, returns false without touching the store.
            return false;
        }

        return true;
    }

    /**
     * 语言电话及IM推送消息处理
     */
    private boolean saveVoiceCallPushMessageFromStringContent(String stringContent, Context context) {
        // A null or empty content returns false before any parsing.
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
                // An incoming call falls through to the save block after this if/else.
                if (action.equals("call")) {
                    // 来电消息在下方保存
                } else if (action.equals("reject") || action.equals("cancel") || action.equals("timeout")) {
                    // The ringtone is stopped before the stored call is cleared. A true return
                    // means the message was handled.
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
                // IM pushes for which isIMPushUserInvalid is false are not handled here.
                if (!CommonConfig.isIMPushUserInvalid(stringContent)) {
                    return false;
                }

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

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    if (jsonObject.has("messageId")) {
                        jsonObject1.put("pushId", jsonObject.getString("messageId"));
                    }
                    // When both keys are present, messageNo overwrites messageId as the pushId.
                    if (jsonObject.has("messageNo")) {
                        jsonObject1.put("pushId", jsonObject.getString("messageNo"));
                    }
                    jsonObject1.put("time", System.currentTimeMillis());
                    jsonObject1.put("chatId", jsonObject.getString("chatId"));
                    // chatType must be numeric text. A missing key or a bad number throws to the
                    // catch below, so nothing is saved, but the ringtone below still plays.
                    jsonObject1.put("chatType", Integer.parseInt(jsonObject.getString("chatType")));
                    jsonObject1.put("toOperatorNo", jsonObject.getString("toOperatorNo"));
                    jsonObject1.put("fromOperatorNo", jsonObject.getString("fromOperatorNo"));
                    jsonObject1.put("originContent", URLEncoder.encode(jsonObject.getString("originContent"), "utf-8"));
                    jsonObject1.put("callType", type);

                    //保存推送消息到本地
                    pushMessageSaveToSp(jsonObject1.toString());
                    if (DEBUG) {
                        Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + jsonObject1.toString());
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, "handlePushVoiceCallNotification-JSONException: " + e.getMessage());
                    }
                }

                // The ringtone starts whether or not the save above succeeded.
                ImPopupManager.INSTANCE.playVoiceCallRingtoneLoopingTime(context, 10L);
                return true;
            } else {
                return false;
            }

            // Only an "action" of "call" from a voice call push reaches this block. Every other
            // branch above has already returned. The pushId here is stored without URL encoding,
            // unlike the Intent path.
            try {
                JSONObject jsonObject1 = new JSONObject();
                if (jsonObject.has("messageId")) {
                    jsonObject1.put("pushId", jsonObject.getString("messageId"));
                }
                if (jsonObject.has("messageNo")) {
                    jsonObject1.put("pushId", jsonObject.getString("messageNo"));
                }
                jsonObject1.put("time", System.currentTimeMillis());
                if (jsonObject.has("chatId")) {
                    jsonObject1.put("chatId", jsonObject.getString("chatId"));
                }
                if (jsonObject.has("chatType")) {
                    jsonObject1.put("chatType", jsonObject.getString("chatType"));
                }
                if (jsonObject.has("toOperatorNo")) {
                    jsonObject1.put("toOperatorNo", jsonObject.getString("toOperatorNo"));
                }
                if (jsonObject.has("fromOperatorNo")) {
                    jsonObject1.put("fromOperatorNo", jsonObject.getString("fromOperatorNo"));
                }
                jsonObject1.put("callId", jsonObject.getString("callId"));
                jsonObject1.put("action", jsonObject.getString("action"));


                if (jsonObject.has("channelName")) {
                    jsonObject1.put("channelName", jsonObject.getString("channelName"));
                }

                //保存推送消息到本地
                pushMessageSaveToSp(jsonObject1.toString());
                if (DEBUG) {
                    Log.d(TAG, "handlePushVoiceCallNotification-保存推送消息到本地：" + jsonObject1.toString());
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
        String pushListJson = SharePreferenceUtils.getInstance().getPushMessage();
        // The store holds "" after a clear, which reads as no message.
        if (pushListJson.isEmpty()) {
            return "";
        }
        if (DEBUG) {
            Log.d(TAG, "getPushMessageFromSp-pushListJson:" + pushListJson);
        }

        try {
            JSONArray jsonArray = new JSONArray(pushListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is a JSON string, so it is parsed again as an object.
                pushListJson = jsonArray.getString(i);
                JSONObject jsonObject = new JSONObject(pushListJson);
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

        String pushId = intent.hasExtra("google.message_id") ? intent.getStringExtra("google.message_id") : "";
        if (pushId != null && !pushId.isEmpty()) {
            //pushId转码
            try {
                // The pushId is encoded so it matches the URL-encoded pushId that
                // saveVoiceCallPushMessageFromIntent stores.
                pushId = URLEncoder.encode(pushId, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        //获取推送消息中的pushId
        pushId = intent.hasExtra("pushId") ? intent.getStringExtra("pushId") : pushId;
        // An explicit "pushId" extra wins over google.message_id and is used as-is, without URL
        // encoding. Saved entries from the Intent path hold the encoded message id, so only the
        // encoded form matches them.
        return isVoiceCallNotificationInvalid(pushId);
    }

    public boolean isVoiceCallNotificationInvalid(String pushId) {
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
            // A missing or zero time counts as expired.
            long time = new JSONObject(pushObjJson).optLong("time", 0);
            // This limit has the same value as voiceCallValidateTime. Change both together, or the
            // two checks will disagree.
            if (System.currentTimeMillis() - time > 55000L) {
                if (DEBUG) {
                    Log.d(TAG, "handleNotificationMessage----pushId:" + pushId + "已过期，忽略处理");
                }
                return true;
            }

            // Clearing on a valid match makes each stored message single-use. A second check with
            // the same pushId returns true.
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

        // Stored calls are shown only while the IM login flag is set. Otherwise the store is left
        // as it is.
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
                // With the 55000 ms limit, an entry saved at t and checked at t + 56000 is
                // skipped. A missing time reads as 0 and is always skipped. Expired entries are
                // left in the store, not cleared.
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


                        // The kind of push is checked against the raw element string, and the
                        // parsed object supplies the fields.
                        if (CommonConfig.isVoiceCallPush(pushListJson)) {
                            action = jsonObject.optString("action", "");
                            if (action.equals("call")) {
                                String chatId = jsonObject.optString("chatId", "");
                                String toOperatorNo = jsonObject.optString("toOperatorNo", "");
                                String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                                String callId = jsonObject.optString("callId", "");
                                String chatType = jsonObject.optString("chatType", "");
                                String channelName = jsonObject.optString("channelName", "");
                                // An empty chatId is passed as null and an empty chatType as 0. A
                                // non-numeric value throws to the outer catch, so the store is not
                                // cleared.
                                ImPopupManager.INSTANCE.showVoiceCallWithData(context, null, 0, null, toOperatorNo, fromOperatorNo, channelName, !chatId.isEmpty() ? Long.parseLong(chatId) : null, !chatType.isEmpty() ? Integer.parseInt(chatType) : 0, callId);
                            } else if (action.equals("reject") || action.equals("cancel") || action.equals("timeout")) {
                                String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                                ImPopupManager.INSTANCE.cancelVoiceCall(fromOperatorNo);
                            }
                        } else if (CommonConfig.isIMPush(pushListJson)) {
                            String chatId = jsonObject.optString("chatId", "");
                            String toOperatorNo = jsonObject.optString("toOperatorNo", "");
                            String fromOperatorNo = jsonObject.optString("fromOperatorNo", "");
                            String originContent = URLDecoder.decode(jsonObject.optString("originContent", ""), "utf-8");
                            try {
                                JSONObject jsonObject1 = new JSONObject(originContent);
                                if (jsonObject1.has("ex")) {
                                    String exstring = jsonObject1.optString("ex");
                                    JSONObject json = new JSONObject(exstring);
                                    if (json.has("type")) {
                                        String type = json.optString("type", "");
                                        if (type.equals("voiceCall")) {
                                            String channelName = json.optString("channelName", "");
                                            if (!channelName.isEmpty()) {
                                                // An empty or non-numeric chatId throws inside the
                                                // inner try. The popup is skipped, but the store is
                                                // still cleared below.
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

                // Only the first unexpired entry is acted on. After that the whole store is
                // cleared and all of this app's notifications are cancelled, even when a call was
                // already showing and nothing new was displayed.
                SharePreferenceUtils.getInstance().putPushMessage("");

                //清除通知
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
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

}
