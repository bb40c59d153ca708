/*
 * Sets up and holds the app's shared networking: the Retrofit base URL, the header, login,
 * exception and retry/host-switch interceptors, device identity, language, HTTP DNS and push-token
 * uploads. init must run first. It stores the context, base URL, project and channel in static
 * fields, builds each interceptor once, and registers them with RetrofitManager only on the first
 * call. Most state is static and shared by every caller. A few URLs, the security token and the
 * token callback live on the lazily created instance from getInstance. Host-switch state is kept
 * through GlobalVarUtils as a JSON map plus a comma-joined string of used hosts; the retry
 * interceptor's listener writes it and initDNS reads it back for pre-resolving.
 */
package com.chaos.rpc;

import android.app.Application;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.util.MalformedJsonException;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.net_utils.net.RetrofitManager;
import com.chaos.net_utils.scheduler.ExceptionConverter;
import com.chaos.rpc.bean.BlueAndGreenBean;
import com.chaos.rpc.constant.Constans;
import com.chaos.rpc.utils.AliyunDNSUtils;
import com.chaos.rpc.utils.AppUtil;
import com.chaos.rpc.utils.DeviceInfo;
import com.chaos.rpc.utils.DeviceUtils;
import com.chaos.rpc.utils.GlobalVarUtils;
import com.chaos.rpc.utils.Preference;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class RpcService {

    /**
     * Falls back to the shared base server URL while no file server URL has been set, so the
     * result is null only when both are unset.
     */
    public String getmBaseFileServerUrl() {
        return mBaseFileServerUrl != null ? mBaseFileServerUrl : mBaseServerUrl;
    }
    /**
     * Stores the token on this instance only, so callers must use the same object, normally the
     * one from getInstance, to see it.
     */
    public void secToken(String value){
        this.mSecToken = value;
    }
    public void setmBaseFileServerUrl(String mBaseFileServerUrl) {
        this.mBaseFileServerUrl = mBaseFileServerUrl;
    }

    public String getmBaseServerUrl() {
        return mBaseServerUrl;
    }

    /**
     * Writes the static field, so the change shows through every instance. This setter does not
     * pass the URL to RetrofitManager; in this class that happens only inside init.
     */
    public void setmBaseServerUrl(String mBaseServerUrl) {
        RpcService.mBaseServerUrl = mBaseServerUrl;
    }

    public String getmBaseOpenWebServerUrl() {
        return mBaseOpenWebServerUrl;
    }

    public void setmBaseOpenWebServerUrl(String mBaseOpenWebServerUrl) {
        this.mBaseOpenWebServerUrl = mBaseOpenWebServerUrl;
    }

    public static Project getmProject() {
        return mProject;
    }

    public static void setmProject(Project mProject) {
        RpcService.mProject = mProject;
    }

    /**
     * 提交push token
     *
     * @param pushToken 推送token值
     * @param pushTokenType push类型，选值下面的常量字符串
     */
    public void setPush(String pushToken, String pushTokenType) {
        // The interceptor takes the type before the token, so the arguments swap order on the way
        // through. An empty tag is sent when the caller gives none.
        mLoginInterceptor.uploadPushToken(pushTokenType, pushToken, "");
    }

    /**
     * 提交通知tag push token
     *
     * @param pushToken 推送token值
     * @param pushTokenType push类型，选值下面的常量字符串
     */
    public void setPushNotification(String pushToken, String pushTokenType,String notificationType) {
        // Behaves like the two-argument form, with an empty tag, plus the notification type passed
        // last.
        mLoginInterceptor.uploadPushToken(pushTokenType, pushToken, "",notificationType);
    }

    /**
     * 提交push tag 和 token
     *
     * @param pushToken 推送token值
     * @param pushTokenType push类型，选值下面的常量字符串
     * @param pushTagType tag类型，选值下面的常量字符串
     */
    public void setPush(String pushToken, String pushTokenType, String pushTagType) {
        mLoginInterceptor.uploadPushToken(pushTokenType, pushToken, pushTagType);
    }
    /**
     * 提交push tag 和 token
     *
     * @param pushToken 推送token值
     * @param pushTokenType push类型，选值下面的常量字符串
     * @param pushTagType tag类型，选值下面的常量字符串
     */
    public void setPushNotification(String pushToken, String pushTokenType, String pushTagType,String notificationType) {
        mLoginInterceptor.uploadPushToken(pushTokenType, pushToken, pushTagType,notificationType);
    }

    /**
     * Read here only to gate the debug logging of host-switch and DNS data.
     */
    public static Boolean isDebug = Boolean.FALSE;
    /**
     * Set by init on every call. The default error-message callback instead uses the context that
     * was passed to the init call that built it.
     */
    public static Context mContext;


    public RpcService() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. init and the
     * other static setup do not depend on it existing.
     */
    public static RpcService getInstance() {
        if (mInstance == null) {
            mInstance = new RpcService();
        }
        return mInstance;
    }

    public enum Project {
        /**
         * Each value maps to an app id, an app name and an app number through getAppId, getAppName
         * and getAppNo.
         */
        QUANERA, TO_USER, TO_MERCHANT,TO_MERCHANT_POS, TO_DELIVERYMAN, SHOP_MERCHANT,GO_NOW_DRIVER
    }

    public enum Channel {
        /**
         * getChannelName turns these into the channel name sent in the headers; Portal is also its
         * fallback.
         */
        Portal, GooglePlay, Huawei, Vivo, XiaoMi, Oppo, YingYongBao, Samsung
    }

    public enum Lang {
        /**
         * getLang turns these into the tags en-US, zh-CN and km-KH.
         */
        EN_US, ZH_CN, KM_KH
    }

    private static final String TAG = "RpcService";
    private static RpcService mInstance;
    /**
     * Static, so init and setmBaseServerUrl on any instance change the same value.
     */
    private static String mBaseServerUrl;
    /**
     * Created in the first init only. Later inits and refreshDevicesInfo update only its device
     * data, and changeLang only its language.
     */
    private static HeaderInterceptor3 mHeaderInterceptor;
    /**
     * init checks this for null to decide whether it is the first init, and that decides whether
     * the interceptors are added to RetrofitManager.
     */
    private static LoginInterceptor4 mLoginInterceptor;
    /**
     * Set only when the header interceptor is first built. It stays null before init and does not
     * follow a different project passed to a later init.
     */
    public static String mAppId;
    private static String mCurrentLang = "en-US";
    /**
     * init installs its default only when this is still null, so a callback given to
     * catchNetMsgException before init is kept.
     */
    private static ExceptionConverter.ExceptionMsgCallBack mCallBack;
    private static ExceptionInterceptor mExceptionInterceptor;
    /**
     * Built once in init from the persisted switch hosts; its listener saves changes back.
     */
    public static RetryAndSwitchUrlInterceptor mRetryAndSwitchUrlInterceptor;

    private static HttpDnsService mHttpDns;
    private static Project mProject;
    public static Channel mChannel;
    private String mBaseFileServerUrl;
    private String mBaseOpenWebServerUrl;
    public String mSecToken;

    private String mProductNumber = "YOUR_WATCHMAN_PRODUCT_NUMBER";
    private GetWatchManTokenCallback mGetWatchManTokenCallback;

    /**
     * Optional outside observer. The built-in listener forwards each event to it before doing its
     * own bookkeeping.
     */
    public static RetryAndSwitchUrlInterceptor.BackupUrlListener mBackupUrlListener;

    /**
     * 初始化蓝绿配置
     * */
    public static void lanLvConfig(boolean is4S){
        // Runs the query when is4S is false, or for LimiApp even when it is true, and only when an
        // operator number is stored. Example: is4S true with mAppId "LimiMerchant" skips it.
        // Before init mAppId is null, so only the is4S-false path can run.
        if ((!is4S || "LimiApp".equals(mAppId)) && !GlobalVarUtils.INSTANCE.getOperatorNo().isEmpty()) {
            // The subscription is not kept, so nothing here can cancel it. Errors and completion
            // are ignored.
            BaseLoader.Companion.getInstance().blueAndGreenQuery()
                    .subscribe(new Observer<BaseResponse<BlueAndGreenBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(BaseResponse<BlueAndGreenBean> blueAndGreenBeanBaseResponse) {
                            try {
                                // Each link is checked, so an empty or partial response leaves the
                                // stored blue/green number unchanged.
                                if (blueAndGreenBeanBaseResponse!=null &&blueAndGreenBeanBaseResponse.getData()!=null && blueAndGreenBeanBaseResponse.getData().getTagNos() != null && !blueAndGreenBeanBaseResponse.getData().getTagNos().isEmpty()) {
                                    // Only the first tag number is stored; any others are dropped.
                                    GlobalVarUtils.INSTANCE.setBlueAndGreenNo(blueAndGreenBeanBaseResponse.getData().getTagNos().get(0));
                                }
                            } catch (Exception e) {
                                // 忽略异常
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
     * Makes sure a device id exists, can regenerate it, keeps one shared DeviceInfo in step, and
     * pushes both into the header interceptor when it exists.
     */
    public static void refreshDevicesInfo(Context context, Channel channel, boolean isNeedAddImei, boolean forceRefreshDeviceId) {
        String appChannelName = getChannelName(channel);

        // An empty stored id means none has been made yet, so one is generated and persisted.
        String deviceId = GlobalVarUtils.INSTANCE.getDeviceId();
        if ("".equals(deviceId)) {
            deviceId = DeviceUtils.getNewDeviceId(context, isNeedAddImei);
            GlobalVarUtils.INSTANCE.setDeviceId(deviceId);
        }
        // With forceRefreshDeviceId an id is generated again, even if one was just generated
        // above, and replaces the stored one.
        if (forceRefreshDeviceId) {
            deviceId = DeviceUtils.getNewDeviceId(context, isNeedAddImei);
            GlobalVarUtils.INSTANCE.setDeviceId(deviceId);
        }
        // DeviceInfo is built once, with the operator number, login name and channel current at
        // that first call. Later calls replace only its device id.
        if (mDeviceInfo == null) {
            mDeviceInfo = DeviceInfo.create(context, GlobalVarUtils.INSTANCE.getOperatorNo(), GlobalVarUtils.INSTANCE.getLoginName());
            mDeviceInfo.setAppChannel(appChannelName);
        }
        mDeviceInfo.setDeviceId(deviceId);
        // On the first init this runs before the header interceptor exists. The interceptor then
        // gets the device id and info JSON from its constructor in init instead.
        if (RpcService.mHeaderInterceptor != null) {
            RpcService.mHeaderInterceptor.changeDeviceInfo(new Gson().toJson(mDeviceInfo));
            RpcService.mHeaderInterceptor.changeDeviceId(deviceId);
        }
    }

    /**
     * 初始化rpc 请求
     */
    public static void init(Context context, String baseServerUrl, Project project, Channel channel, Lang lang) {
        // Delegates with both the IMEI and forced-refresh flags off.
        init(context, baseServerUrl, project, channel, lang, false, false);
    }

    public static void init(Context context, String baseServerUrl, Project project, Channel channel, Lang lang, boolean isNeedAddImeiToMd5, boolean forceRefreshDeviceId) {
        // Context, URL, project and channel are overwritten on every call. The interceptors built
        // below keep the values from the first call.
        mContext = context;
        Preference.Companion.init(context);
        mBaseServerUrl = baseServerUrl;
        mProject = project;
        mChannel =channel;
        String appChannelName = getChannelName(channel);
        // Must run before the header interceptor is built, because its constructor reads
        // mDeviceInfo.
        refreshDevicesInfo(context, channel, isNeedAddImeiToMd5, forceRefreshDeviceId);
        // mCurrentLang is updated on every init, but an existing header interceptor is not told;
        // only changeLang updates it.
        mCurrentLang = getLang(lang);
        // A later init with another project keeps the first app id, app number, name, channel and
        // version in the headers.
        if (mHeaderInterceptor == null) {
            mAppId = getAppId(project);
            String appNo = getAppNo(project);
            mHeaderInterceptor = new HeaderInterceptor3(appNo, mAppId, getAppName(project), appChannelName,
                    AppUtil.INSTANCE.getAppVersionName(context), mCurrentLang, mDeviceInfo.getDeviceId(), new Gson().toJson(mDeviceInfo),mDeviceInfo.getApiLevel());

        }
        // Must be read before the login interceptor is created below; afterwards it would always
        // be false.
        boolean firstInit = mLoginInterceptor == null;
        if (mLoginInterceptor == null) {
            mLoginInterceptor = new LoginInterceptor4(project);
        }
        if (mExceptionInterceptor == null) {
            mExceptionInterceptor = new ExceptionInterceptor();
        }
        if (mCallBack == null) {
            mCallBack = new ExceptionConverter.ExceptionMsgCallBack() {
                @Override
                public String onCatch(Throwable e) {
                    // Default text for anything not matched below, including exception types not
                    // listed.
                    String msg = context.getString(R.string.net_exception_else);
                    if (e instanceof HttpException) {
                        // The status code is compared as a string against the Constans values. Any
                        // status not listed gets the generic HTTP message.
                        String code = String.valueOf(((HttpException) e).code());
                        if (Constans.NET_ERROR.INSTANCE.getUNAUTHORIZED().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_401);
                        } else if (Constans.NET_ERROR.INSTANCE.getFORBIDDEN().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_403);
                        } else if (Constans.NET_ERROR.INSTANCE.getNOT_FOUND().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_404);
                        } else if (Constans.NET_ERROR.INSTANCE.getREQUEST_TIMEOUT().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_408);
                        } else if (Constans.NET_ERROR.INSTANCE.getINTERNAL_SERVER_ERROR().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_500);
                        } else if (Constans.NET_ERROR.INSTANCE.getSERVICE_UNAVAILABLE().equals(code)) {
                            msg = context.getString(R.string.net_exception_http_503);
                        } else {
                            msg = context.getString(R.string.net_exception_http_else);
                        }
                    } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException || e instanceof MalformedJsonException) {
                        // The four parse-related exception types share this one message.
                        msg = context.getString(R.string.net_exception_json);
                    } else if (e instanceof ConnectException) {
                        msg = context.getString(R.string.net_exception_connect);
                    } else if (e instanceof SSLException) {
                        msg = context.getString(R.string.net_exception_ssl);
                    } else if (e instanceof ConnectTimeoutException) {
                        msg = context.getString(R.string.net_exception_connecttimeout);
                    } else if (e instanceof SocketTimeoutException) {
                        msg = context.getString(R.string.net_exception_socktimeout);
                    } else if (e instanceof UnknownHostException) {
                        msg = context.getString(R.string.net_exception_unknowhost);
                    } else if (e instanceof ClassCastException) {
                        msg = context.getString(R.string.net_exception_classcast);
                    }
                    return msg;
                }
            };
        }
        if (mRetryAndSwitchUrlInterceptor == null) {
            mRetryAndSwitchUrlInterceptor = new RetryAndSwitchUrlInterceptor();
            Map<String, String> map = null;
            try {
                // If the stored config cannot be parsed, the exception is printed and the null map
                // is passed to setSwitchHosts as it is.
                map = jsonToMap(GlobalVarUtils.INSTANCE.getRetryAndSwitchUrlInterceptorCurrentConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRetryAndSwitchUrlInterceptor.setSwitchHosts(map);

            mRetryAndSwitchUrlInterceptor.changeBackupUrlListener(new RetryAndSwitchUrlInterceptor.BackupUrlListener() {
                @Override
                public void updateCurrentSwitchHosts(String backupUrlMethod, String host, Map<String, String> switchHosts) {
                   // The outside listener hears the change first. The full switch map is then
                   // saved as JSON so the next init restores it.
                   if(mBackupUrlListener!=null){
                       mBackupUrlListener.updateCurrentSwitchHosts(backupUrlMethod,host,switchHosts);
                   }
                    String retryAndSwitchUrlInterceptorCurrentConfig  = new Gson().toJson(switchHosts);
                    GlobalVarUtils.INSTANCE.setRetryAndSwitchUrlInterceptorCurrentConfig(retryAndSwitchUrlInterceptorCurrentConfig);
                    if (RpcService.isDebug) {
                        android.util.Log.d(TAG, "updateCurrentSwitchHosts: " + retryAndSwitchUrlInterceptorCurrentConfig);
                    }
                }

                @Override
                public void changeBackupUrl(String backupUrlMethod, String oldHost, String oldPath, String newHost) {
                    if(mBackupUrlListener!=null){
                        mBackupUrlListener.changeBackupUrl(backupUrlMethod,oldHost,oldPath,newHost);
                    }
                    // Used hosts form one comma-joined string, and newHost is appended only if
                    // that string does not already contain it. Example: stored "a.com" and newHost
                    // "b.com" give "a.com,b.com". The check is a substring test, so a host that is
                    // part of a stored one counts as present.
                    String retryAndSwitchUrlInterceptorUsedHost = GlobalVarUtils.INSTANCE.getRetryAndSwitchUrlInterceptorUsedHost();
                    if (!retryAndSwitchUrlInterceptorUsedHost.contains(newHost)) {
                        GlobalVarUtils.INSTANCE.setRetryAndSwitchUrlInterceptorUsedHost(retryAndSwitchUrlInterceptorUsedHost + "," + newHost);
                    }
                    if (RpcService.isDebug) {
                        android.util.Log.d(TAG, "changeBackupUrl: " + backupUrlMethod + " " + oldHost + " " + oldPath + " " + newHost+" "+GlobalVarUtils.INSTANCE.getRetryAndSwitchUrlInterceptorUsedHost());
                    }
                }

                @Override
                public boolean checkBackupUrlIsUsed(String backupUrlMethod, String host, String path) {
                    if(mBackupUrlListener!=null){
                        // The outside listener's answer is ignored; only the stored used-host
                        // string decides the result.
                        mBackupUrlListener.checkBackupUrlIsUsed(backupUrlMethod,host,path);
                    }
                    String retryAndSwitchUrlInterceptorUsedHost = GlobalVarUtils.INSTANCE.getRetryAndSwitchUrlInterceptorUsedHost();
                    if (RpcService.isDebug) {
                        android.util.Log.d(TAG, "checkBackupUrlIsUsed: " + backupUrlMethod + " " + host + " " + path+" "+retryAndSwitchUrlInterceptorUsedHost);
                    }
                    // Substring test: with "a.com,b.com" stored, host "b.com" gives true and
                    // "c.com" gives false.
                    return retryAndSwitchUrlInterceptorUsedHost.contains(host);
                }
            });
        }
        // The base URL is set on every init; the interceptors are added on the first one only.
        RetrofitManager.Builder.INSTANCE.baseUrl(mBaseServerUrl);
        if (firstInit) RetrofitManager.Builder.INSTANCE
                .interceptor(mLoginInterceptor)
                .interceptorHead(mHeaderInterceptor)
                .interceptor(mExceptionInterceptor)
                .interceptorLast(mRetryAndSwitchUrlInterceptor);

    }

    /**
     * Parses a flat JSON object into a string map with Gson. Malformed JSON throws, and every
     * caller in this class catches that.
     */
    public static Map<String, String> jsonToMap(String time) {
        return new Gson().fromJson(time, new TypeToken<Map<String, String>>(){}.getType());
    }

    /**
     * 设置是否重试
     */
    public static void setRetryOnConnectionFailure(boolean retry) {
        // Forwards the flag to RetrofitManager's builder.
        RetrofitManager.Builder.INSTANCE.setRetryOnConnectionFailure(retry);
    }

    /**
     * 获取DNS服务
     */
    public static HttpDnsService DNSConfig() {
        // Returns null until initDNS has run.
        return mHttpDns;
    }

    /**
     * 初始化 DNS 服务
     */
    public static HttpDnsService initDNS(Application mApplication, String accountID, String[] hosts) {
        // Only the first call sets anything up. Later calls return the existing service and ignore
        // their arguments.
        if (mHttpDns == null) {
            AliyunDNSUtils.initDNS(accountID);
            mHttpDns = HttpDns.getService(mApplication, accountID);
            // Pre-resolving is set up only when hosts are given. The persisted switch hosts are
            // then added after them, so without hosts the switch hosts are not pre-resolved
            // either.
            if (hosts != null && hosts.length > 0) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(hosts));
                // If reading the switch hosts fails, the error is printed and the given hosts are
                // still used.
                try {
                    ArrayList<String> currentSwitchHostsList = getCurrentSwitchHostsList("initDNS");
                    if (currentSwitchHostsList != null && !currentSwitchHostsList.isEmpty()) {
                        arrayList.addAll(currentSwitchHostsList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isDebug) {
                    Log.d(TAG, "initDNS----setPreResolveHosts: " + new Gson().toJson(arrayList));
                }
                mHttpDns.setPreResolveHosts(arrayList);
            }
            // The same service is handed to OkHttpAliDns, which then becomes the DNS resolver for
            // RetrofitManager.
            OkHttpAliDns.getInstance().setHttpDns(mHttpDns);
            RetrofitManager.Builder.INSTANCE.setDns(OkHttpAliDns.getInstance());
        }
        return mHttpDns;
    }

    /**
     * Returns null when no config is stored or it cannot be parsed. The type string only labels
     * the debug log.
     */
    public static Map<String,String> getCurrentSwitchHostsMap(String type) {
        Map<String, String> map = null;
        try {
            map = jsonToMap(GlobalVarUtils.INSTANCE.getRetryAndSwitchUrlInterceptorCurrentConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDebug) {
            String json = new Gson().toJson(map);
            Log.d(TAG, type + "----getCurrentSwitchHostsMap: " + json);
        }
        return map;
    }

    /**
     * Collects the non-empty host values of the switch map and keeps duplicates. Returns null, not
     * an empty list, when there are none.
     */
    public static ArrayList<String> getCurrentSwitchHostsList(String type) {
        ArrayList<String> arrayList = null;
        try {
            Map<String, String> map = getCurrentSwitchHostsMap(type);
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String host = entry.getValue();
                    if (host != null && !host.isEmpty()) {
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(host);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDebug) {
            String json = new Gson().toJson(arrayList);
            Log.d(TAG, type + "----getCurrentSwitchHostsList: " + json);
        }
        return arrayList;
    }

    /**
     * 关闭DNS服务
     */
    public static void closeDNS() {
        // Delegates to the OkHttpAliDns singleton and leaves mHttpDns as it is.
        OkHttpAliDns.getInstance().closeDns();
    }

    /**
     * 打开DNS服务
     */
    public static void openDNS() {
        OkHttpAliDns.getInstance().openDns();
    }

    /**
     * 改变语言
     *
     * @param lang 语言，选值，EN_US ZH_CN KM_KH
     */
    @Deprecated
    public void changeLang(Lang lang) {
        // Must run after init, which creates mHeaderInterceptor. A null Lang sends an empty
        // language.
        mCurrentLang = getLang(lang);
        mHeaderInterceptor.setLang(mCurrentLang);
    }

    /**
     * 改变语言
     *
     * @param lang 语言，选值，en-US zh-CN km-KH
     */
    public void changeLang(String lang) {
        // The string goes into the header as it is, with no check against the three supported
        // tags.
        mCurrentLang = lang;
        mHeaderInterceptor.setLang(mCurrentLang);
    }

    /**
     * A null Lang gives "".
     */
    public static String getLang(Lang lang) {
        String s = "";
        if (lang == Lang.EN_US) {
            s = "en-US";
        } else if (lang == Lang.ZH_CN) {
            s = "zh-CN";
        } else if (lang == Lang.KM_KH) {
            s = "km-KH";
        }
        return s;
    }

    public String getCurrentLang() {
        return mCurrentLang;
    }

    public static String getChannelName(Channel channel) {
        // Portal and a null channel both give "Portal".
        String s = "Portal";
        if (channel == Channel.GooglePlay) {
            s = "GooglePlay";
        } else if (channel == Channel.Huawei) {
            s = "Huawei";
        } else if (channel == Channel.Vivo) {
            s = "Vivo";
        } else if (channel == Channel.XiaoMi) {
            s = "XiaoMi";
        } else if (channel == Channel.Oppo) {
            s = "Oppo";
        } else if (channel == Channel.YingYongBao) {
            s = "YingYongBao";
        } else if (channel == Channel.Samsung) {
            s = "Samsung";
        }
        return s;
    }

    /**
     * TO_USER and QUANERA share "LimiApp", and both merchant projects share "LimiMerchant". A null
     * project gives "".
     */
    public static String getAppId(Project project) {
        String project_name = "";
        if (project == Project.TO_USER) {
            project_name = "LimiApp";
        } else if (project == Project.QUANERA) {
            project_name = "LimiApp";
        } else if (project == Project.TO_MERCHANT) {
            project_name = "LimiMerchant";
        }else if (project == Project.TO_MERCHANT_POS) {
            project_name = "LimiMerchant";
        } else if (project == Project.TO_DELIVERYMAN) {
            project_name = "LimiDelivery";
        } else if (project == Project.SHOP_MERCHANT) {
            project_name = "TinhNowMerchant";
        }else if (project == Project.GO_NOW_DRIVER) {
            project_name = "GoNowDriver";
        }
        return project_name;
    }

    /**
     * Unlike getAppId, QUANERA and TO_MERCHANT_POS get their own names here.
     */
    public static String getAppName(Project project) {
        String project_name = "";
        if (project == Project.TO_USER) {
            project_name = "LimiApp";
        } else if (project == Project.QUANERA) {
            project_name = "QUANERA";
        } else if (project == Project.TO_MERCHANT) {
            project_name = "LimiMerchant";
        }else if (project == Project.TO_MERCHANT_POS) {
            project_name = "LimiMerchantPos";
        } else if (project == Project.TO_DELIVERYMAN) {
            project_name = "LimiDelivery";
        } else if (project == Project.SHOP_MERCHANT) {
            project_name = "TinhNowMerchant";
        }else if (project == Project.GO_NOW_DRIVER) {
            project_name = "GoNowDriver";
        }
        return project_name;
    }

    /**
     * TO_MERCHANT and TO_MERCHANT_POS share "14"; a null project gives "".
     */
    public static String getAppNo(Project project) {
        String project_name = "";
        if (project == Project.TO_USER) {
            project_name = "10";
        } else if (project == Project.QUANERA) {
            project_name = "23";
        } else if (project == Project.TO_MERCHANT) {
            project_name = "14";
        }else if (project == Project.TO_MERCHANT_POS) {
            project_name = "14";
        } else if (project == Project.TO_DELIVERYMAN) {
            project_name = "16";
        } else if (project == Project.SHOP_MERCHANT) {
            project_name = "18";
        }else if (project == Project.GO_NOW_DRIVER) {
            project_name = "28";
        }
        return project_name;
    }

    /**
     * Keyed by the names from getAppId/getAppName. "QUANERA" and unknown names give "". A null
     * appName throws, because switch on a null String does.
     */
    public static String getUserType(String appName) {
        String userType = "";
        switch (appName) {
            case "LimiApp":
                userType = "7";
                break;
            case "LimiMerchant":
                userType = "8";
                break;
            case "LimiDelivery":
                userType = "9";
                break;
            case "LimiMerchantPos":
                userType = "10";
                break;
            case "TinhNowMerchant":
                userType = "11";
                break;
            case "GoNowDriver":
                userType = "13";
                break;
            default:
                break;
        }
        return userType;
    }

    public static final String PUSH_CHANNEL_JPUSH = "jiguang";
    public static final String PUSH_CHANNEL_JPUSH_ALLIN = "JPush";
    public static final String PUSH_CHANNEL_XIAOMI = "xiaomi";
    public static final String PUSH_CHANNEL_HUAWEI = "huawei";
    public static final String PUSH_CHANNEL_FCM = "fcm";
    public static final String PUSH_CHANNEL_FCMVOIP = "fcmVoip";
    public static final String PUSH_TYPE_MESSAGE = "0";
    public static final String PUSH_TYPE_NOTIFICATION = "1";

    /**
     * init must have run, since mExceptionInterceptor is created there.
     */
    public static void setUpdateCallBack(ExceptionInterceptor.UpdateCallBack callBack) {
        mExceptionInterceptor.setUpdateCallBack(callBack);
    }

    /**
     * 设置对其他网络异常的文本提示信息
     */
    public static void catchNetMsgException(ExceptionConverter.ExceptionMsgCallBack callBack) {
        // Replaces whatever callback is in place, including init's default. Passing null lets the
        // next init install the default again.
        mCallBack = callBack;
    }

    public ExceptionConverter.ExceptionMsgCallBack getCatchNetMsgCallBack() {
        return mCallBack;
    }

    public interface ResultCallBack<T> {
        void onSuccess(T result);
        void onError(String errorMsg);
    }

    /**
     * Created once by refreshDevicesInfo and shared by every caller. refreshDeviceInfo resends it
     * after its fields change.
     */
    public static DeviceInfo mDeviceInfo;

    public void refreshDeviceInfo() {
        // Requires init, which creates mHeaderInterceptor. The whole object is serialised to JSON
        // again on each call.
        RpcService.mHeaderInterceptor.changeDeviceInfo(new Gson().toJson(mDeviceInfo));
    }

    public void setWatchManId(String productNumber) {
        mProductNumber = productNumber;
    }

    public String getWatchManId(){
        return mProductNumber;
    }

    /**
     * getWatchManToken reads the callback from the singleton, so only a callback set on
     * getInstance() takes effect.
     */
    public void setGetWatchManTokenCallback(GetWatchManTokenCallback callback){
        mGetWatchManTokenCallback = callback;
    }

    /**
     * Reads the callback from the singleton rather than from this object, and gives "" when none
     * is set.
     */
    public String getWatchManToken(){
        if(getInstance().mGetWatchManTokenCallback != null){
            return getInstance().mGetWatchManTokenCallback.getToken();
        }
        return "";
    }

    public interface GetWatchManTokenCallback{
        String getToken();
    }
}
