/*
 * Every accessor reopens the preferences through the application context, so
 * AppContextUtils.initApp must run before the first call, or sp() dereferences a null context.
 * Writes go through apply, so a value is visible to the next read in the same process at once,
 * while the disk write happens later in the background. Absent keys read as null for strings, 0
 * for ints and false for booleans, except the push message, which reads as "".
 */
package top.maxim.im.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM login and settings kept across starts, in one SharedPreferences file of the app.
 */
public class SharePreferenceUtils {

    /**
     * Renaming the file or any key below leaves values already saved on devices unreadable under
     * the new name.
     */
    private static final String SP_NAME = "im_config";

    private static final String USER_NO = "userNo";
    private static final String TOKEN_WN = "tokenWN";
    private static final String LOGIN_NAME_WN = "loginNameWN";
    private static final String OPERATOR_NO_WN = "operatorNoWN";
    private static final String DEVICE_ID_WN = "deviceIdWN";
    private static final String APP_ID_WN = "appIdWN";
    private static final String APP_NO_WN = "appNoWN";
    private static final String IP_WN = "ipWN";
    private static final String PORT_WN = "portWN";
    private static final String IS_LOGIN_LIMIIM = "isLoginLIMIIM";
    private static final String IS_CHECK_DIS_CONNECT_TIME = "isCheckDisConnectTime";
    private static final String PUSH_MESSAGE = "pushMessage";
    private static final String LANG = "lang";
    private static final String RPC_BASE_API_URL = "rpcBaseApiUrl";
    private static final String RPC_BASE_FIR_SERVER_URL = "rpcBaseFirServerUrl";
    private static final String RPC_BASE_OPEN_URL = "rpcBaseOpenUrl";
    private static final String RPC_SERVICE_CHANNEL = "rpcServiceChannel";

    private static SharePreferenceUtils sInstance;

    /**
     * synchronized stops two threads from creating separate instances. The instance itself holds
     * no state, so all data lives in the preferences file.
     */
    public static synchronized SharePreferenceUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtils();
        }
        return sInstance;
    }

    /**
     * Looked up on every call instead of being held in a field. The framework caches the
     * SharedPreferences object per name, so this is a lookup, not a file read each time.
     */
    private SharedPreferences sp() {
        return AppContextUtils.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // A missing key comes back as null, so every string getter can return null.
        return sp().getString(key, null);
    }

    private void putString(String key, String value) {
        // apply queues the write and does not report failure, unlike commit, which would block the
        // caller until the write finishes.
        sp().edit().putString(key, value).apply();
    }

    /** The logged-in user's operator number. */
    public String getUserNo() {
        return getString(USER_NO);
    }

    public void putUserNo(String userNo) {
        putString(USER_NO, userNo);
    }

    /** In LIMIIM the user is known by the operator number, so it is the user id too. */
    public String getUserId() {
        return getUserNo();
    }

    public String getTokenWN() {
        return getString(TOKEN_WN);
    }

    public void putTokenWN(String token) {
        putString(TOKEN_WN, token);
    }

    public String getLoginNameWN() {
        return getString(LOGIN_NAME_WN);
    }

    public void putLoginNameWN(String loginName) {
        putString(LOGIN_NAME_WN, loginName);
    }

    public String getOperatorNoWN() {
        return getString(OPERATOR_NO_WN);
    }

    public void putOperatorNoWN(String operatorNo) {
        putString(OPERATOR_NO_WN, operatorNo);
    }

    public String getDeviceIdWN() {
        return getString(DEVICE_ID_WN);
    }

    public void putDeviceIdWN(String deviceId) {
        putString(DEVICE_ID_WN, deviceId);
    }

    public String getAppIdWN() {
        return getString(APP_ID_WN);
    }

    public void putAppIdWN(String appId) {
        putString(APP_ID_WN, appId);
    }

    public int getAppNoWN() {
        // Returns 0 when nothing is saved, which a caller cannot tell apart from a stored 0.
        return sp().getInt(APP_NO_WN, 0);
    }

    public void putAppNoWN(int appNo) {
        sp().edit().putInt(APP_NO_WN, appNo).apply();
    }

    public String getIpWN() {
        return getString(IP_WN);
    }

    public void putIpWN(String ip) {
        putString(IP_WN, ip);
    }

    public int getPortWN() {
        // Same as the app number: an unsaved port reads as 0.
        return sp().getInt(PORT_WN, 0);
    }

    public void putPortWN(int port) {
        sp().edit().putInt(PORT_WN, port).apply();
    }

    public boolean getIsLoginLIMIIM() {
        // Reads false until putIsLoginLIMIIM(true) runs, so a fresh install counts as logged out.
        return sp().getBoolean(IS_LOGIN_LIMIIM, false);
    }

    public void putIsLoginLIMIIM(boolean isLogin) {
        sp().edit().putBoolean(IS_LOGIN_LIMIIM, isLogin).apply();
    }

    public boolean getIsCheckDisConnectTime() {
        // Defaults to false when never set.
        return sp().getBoolean(IS_CHECK_DIS_CONNECT_TIME, false);
    }

    public void putIsCheckDisConnectTime(boolean check) {
        sp().edit().putBoolean(IS_CHECK_DIS_CONNECT_TIME, check).apply();
    }

    /** The saved push messages, a JSON array as text ("" while none are saved: the callers test isEmpty()). */
    public String getPushMessage() {
        return sp().getString(PUSH_MESSAGE, "");
    }

    public void putPushMessage(String pushMessage) {
        putString(PUSH_MESSAGE, pushMessage);
    }

    public String getLang() {
        return getString(LANG);
    }

    public void putLang(String lang) {
        putString(LANG, lang);
    }

    public String getRpcBaseApiUrl() {
        return getString(RPC_BASE_API_URL);
    }

    public void putRpcBaseApiUrl(String url) {
        putString(RPC_BASE_API_URL, url);
    }

    public String getRpcBaseFirServerUrl() {
        return getString(RPC_BASE_FIR_SERVER_URL);
    }

    public void putRpcBaseFirServerUrl(String url) {
        putString(RPC_BASE_FIR_SERVER_URL, url);
    }

    public String getRpcBaseOpenUrl() {
        return getString(RPC_BASE_OPEN_URL);
    }

    public void putRpcBaseOpenUrl(String url) {
        putString(RPC_BASE_OPEN_URL, url);
    }

    public String getRpcServiceChannel() {
        return getString(RPC_SERVICE_CHANNEL);
    }

    public void putRpcServiceChannel(String channel) {
        putString(RPC_SERVICE_CHANNEL, channel);
    }
}
