/*
 * Each check has three overloads that read the same keys from an Intent, a Map or JSON text. Every
 * overload returns false for null input, and the text forms also return false for empty or
 * unparseable text, so callers need no pre-checks. The IM ...UserInvalid checks reuse the
 * voice-call ones, because both kinds of push name their recipient with the same two keys.
 */
package top.maxim.im.common.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.fenmemex.im.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * Tells IM and voice-call pushes apart, from an Intent's extras, a data Map or a JSON text, all
 * with the same keys. A voice-call push carries its call "action" (call, reject, cancel,
 * timeout); an IM push carries the "chatId" and the message's "originContent". The
 * ...UserInvalid checks hold when the push is for the logged-in user: its recipient
 * ("toOperatorNo", else "operatorNo") is that user's number, or it names none.
 */
public class CommonConfig {

    /**
     * All three overloads of each check share these key names, so renaming one key changes what
     * every form of that check reads.
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_CHAT_ID = "chatId";
    private static final String KEY_ORIGIN_CONTENT = "originContent";
    private static final String KEY_TO_OPERATOR_NO = "toOperatorNo";
    private static final String KEY_OPERATOR_NO = "operatorNo";

    public static int getNotificationSmallIcon() {
        return R.drawable.ic_notification;
    }

    public static boolean isVoiceCallPush(Intent intent) {
        return intent != null && isVoiceCallAction(intent.getStringExtra(KEY_ACTION));
    }

    public static boolean isVoiceCallPush(Map<String, String> data) {
        return data != null && isVoiceCallAction(data.get(KEY_ACTION));
    }

    public static boolean isVoiceCallPush(String content) {
        JSONObject json = parse(content);
        // optString with a null fallback returns null for a missing key, so that key fails
        // isVoiceCallAction the same way a missing Intent extra does.
        return json != null && isVoiceCallAction(json.optString(KEY_ACTION, null));
    }

    public static boolean isIMPush(Intent intent) {
        // Only the presence of both keys matters. Their values are not checked, so an extra that
        // is present but empty still counts as an IM push.
        return intent != null && intent.hasExtra(KEY_CHAT_ID) && intent.hasExtra(KEY_ORIGIN_CONTENT);
    }

    public static boolean isIMPush(Map<String, String> data) {
        return data != null && data.containsKey(KEY_CHAT_ID) && data.containsKey(KEY_ORIGIN_CONTENT);
    }

    public static boolean isIMPush(String content) {
        JSONObject json = parse(content);
        return json != null && json.has(KEY_CHAT_ID) && json.has(KEY_ORIGIN_CONTENT);
    }

    public static boolean isVoiceCallPushUserInvalid(Intent intent) {
        return intent != null && isForCurrentUser(intent.getStringExtra(KEY_TO_OPERATOR_NO), intent.getStringExtra(KEY_OPERATOR_NO));
    }

    public static boolean isVoiceCallPushUserInvalid(Map<String, String> data) {
        return data != null && isForCurrentUser(data.get(KEY_TO_OPERATOR_NO), data.get(KEY_OPERATOR_NO));
    }

    public static boolean isVoiceCallPushUserInvalid(String content) {
        JSONObject json = parse(content);
        return json != null && isForCurrentUser(json.optString(KEY_TO_OPERATOR_NO, null), json.optString(KEY_OPERATOR_NO, null));
    }

    public static boolean isIMPushUserInvalid(Intent intent) {
        // Delegates to the voice-call check, so any change to the recipient rule applies to both
        // kinds of push.
        return isVoiceCallPushUserInvalid(intent);
    }

    public static boolean isIMPushUserInvalid(Map<String, String> data) {
        return isVoiceCallPushUserInvalid(data);
    }

    public static boolean isIMPushUserInvalid(String content) {
        return isVoiceCallPushUserInvalid(content);
    }

    private static boolean isVoiceCallAction(String action) {
        // Matching is exact and case-sensitive, so "Call" or an unknown action is not a voice-call
        // push.
        return "call".equals(action) || "reject".equals(action) || "cancel".equals(action) || "timeout".equals(action);
    }

    private static boolean isForCurrentUser(String toOperatorNo, String operatorNo) {
        // toOperatorNo wins only when it is non-empty; an empty value falls back to operatorNo.
        // Example: toOperatorNo "" and operatorNo "123", with the saved user "123", gives
        // recipient "123", so the result is true.
        String recipient = !TextUtils.isEmpty(toOperatorNo) ? toOperatorNo : operatorNo;
        // When no user is saved, getUserNo returns null, and a named recipient then fails equals
        // and gives false.
        return TextUtils.isEmpty(recipient) || recipient.equals(SharePreferenceUtils.getInstance().getUserNo());
    }

    private static JSONObject parse(String content) {
        // Empty text is treated as unparseable rather than handed to JSONObject.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }
}
