/*
 * Sets up the instant-messaging layer of an Android app and keeps its process-wide settings in
 * static fields. Static configuration calls (setWONOWImConfig, initWONOWImUserInfo) fill in
 * endpoints, flags and user credentials. init(Context, String) then wires push, image loading,
 * storage folders, map and event setup, and registers activity callbacks. On each resumed activity
 * it re-registers a single push-message popup callback. When a login is recorded, it also
 * schedules a delayed client wake-up whose delay cycles through a fixed pattern. The remaining
 * methods measure and clear two cache folders and rewrite media URLs to a configured host.
 */
package im.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.chaos.rpc.LoginLoader;
import com.chaos.rpc.RpcService;
import com.fenmemex.im.common.IMEvent;
import com.fenmemex.im.manager.IMServiceManagerIF;
import com.fenmemex.map.MapConfig;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.util.ImPopupManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import top.maxim.im.bmxmanager.BaseManager;
import top.maxim.im.common.utils.AppContextUtils;
import top.maxim.im.common.utils.FileConfig;
import top.maxim.im.common.utils.FileUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.utils.ChatAttachmentManagerV2;
import top.maxim.im.push.PushClientMgr;
import top.maxim.im.push.PushUtils;

public class IMServiceManager implements IMServiceManagerIF {
    /**
     * Set to the object whose init ran last; it stays null until init is called.
     */
    public static IMServiceManager mIns;
    /**
     * Set by init, which casts the same argument to Application, so callers must pass the
     * Application object.
     */
    public static Context mContext;
    /**
     * Turned on by setWONOWImConfig. init reads it to decide whether to initialize the TCP client,
     * and wakeUpLIMIIM returns at once while it is false.
     */
    public static boolean mIsOpenLIMIIM = false;
    public static boolean mIsOpenIm = false;
    public static boolean mIsLIMIIMDebug = false;
    public static boolean mIsLIMIIMView = true;
    public static boolean mIsOpenDebug = false;
    /**
     * These three defaults equal what the production branch of setWONOWImConfig writes, so they
     * hold until a test environment is selected.
     */
    public static String LIMI_LOG_URL = "https://h5.im-platform.example/mobile-h5/module/stat/log?";
    public static String LIMI_TCP_IP = "im.im-platform.example";
    public static int LIMI_TCP_PORT = 30888;
    public static boolean mIsTcpServiceLogUpload = false;
    public static boolean mIsTcpServiceLog = false;
    public static boolean mIsTcpServiceCheckAuth = true;
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    public static long mTimeMillisUpdateUserInfo = 1000 * 60 * 60 * 24;
    public static RpcService.Project mProject = RpcService.Project.TO_USER;
    /**
     * These four stay empty until initWONOWImUserInfo stores the caller's values; nothing in this
     * class checks them.
     */
    public static String mAccessToken = "";
    public static String mOperatorNo = "";
    public static String mLoginName = "";
    public static String mDeviceId = "";
    /**
     * Replaced in init by the package's version name, or by "Unknown" if that lookup fails.
     */
    public static String mAppSdkVersion = "1.0.1";

    public static void init() {
    }

    public static String ENV_CONFIG_SIT = "sit";
    public static String ENV_CONFIG_UAT = "uat";
    public static String ENV_CONFIG_PRO = "pro";
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300,000.
     */
    public static long REVOKE_TIME_OUT = 5 * 60 * 1000;
    private static String ENV_CONFIG = ENV_CONFIG_PRO;
    private static String ENV_CONFIG_WNIM = ENV_CONFIG_PRO;
    public static boolean mIsSendOpenFilterWord = false;

    public static boolean mLIMIIMAppBackgroundDisConnect = false;

    public static boolean mLIMIOpenVoiceActivity = false;

    public static boolean mLIMIOpenVoiceService = true;
    public static boolean mIsForegroundService = false;

    public static boolean mIsAutoTranslate = true;

    public static long MESSAGE_LIST_TIME_MIN = 3;

    /**
     * Selects endpoints by environment: "sit" writes the test host, port 30088 and log URL, and
     * "pro" writes the production ones. Any other value, including "uat", leaves the current
     * endpoints as they are. The project, debug and foreground-service flags are stored in every
     * case and the client is switched on, so this must run before init for init to set up the TCP
     * client.
     */
    public static void setWONOWImConfig(String env, RpcService.Project project, boolean isDebug, boolean isForegroundService) {
        ENV_CONFIG_WNIM = env;
        mProject = project;
        mIsOpenLIMIIM = true;
        mIsLIMIIMDebug = isDebug;

        mIsForegroundService = isForegroundService;

        if (Objects.equals(env, ENV_CONFIG_SIT)) {
            LIMI_TCP_IP = "im-sit.im-platform.example";
            LIMI_TCP_PORT = 30088;
            LIMI_LOG_URL = "https://h5-sit.im-platform.example/mobile-h5/module/stat/log?";
        } else if (Objects.equals(ENV_CONFIG_WNIM, ENV_CONFIG_PRO)) {
            LIMI_TCP_IP = "im.im-platform.example";
            LIMI_TCP_PORT = 30888;
            LIMI_LOG_URL = "https://h5.im-platform.example/mobile-h5/module/stat/log?";
        }
    }

    /**
     * Stores the credentials as given, with no null or empty check; a later call overwrites all
     * four.
     */
    public static void initWONOWImUserInfo(String deviceId, String token, String loginName, String operatorNo) {
        mDeviceId = deviceId;
        mAccessToken = token;
        mLoginName = loginName;
        mOperatorNo = operatorNo;
    }


    @Override
    public void init(Context context) {
        init(context, null);
    }

    /**
     * Audio and video share the frame-picture temporary folder, so this only recomputes that path.
     */
    public void resetAudioVideoPath(Context context) {
        resetTempPicPath(context);
    }

    /**
     * On API 30 and above the path sits under the app folder name in the first app-specific
     * external Documents folder; below that it sits in the external cache folder. This only sets
     * the path string; init creates the folder afterwards.
     */
    public void resetTempPicPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ChatAttachmentManagerV2.mTempPath = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + FileConfig.APP_DIR_NAME + "/cache/framePicture/";
        } else {
            ChatAttachmentManagerV2.mTempPath = context.getExternalCacheDir().getAbsolutePath() + "/framePicture/";
        }
    }

    /**
     * Reads versionName of this package; any failure is printed and yields "Unknown".
     */
    public String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Order matters: mContext and mIns are set before the helpers run, and resetTempPicPath runs
     * before the temp folder is created. The runnable used by wakeUpLIMIIM is assigned last. The
     * context is cast to Application several times, so any other Context throws
     * ClassCastException.
     */
    @Override
    public void init(Context context, String currentProcessName) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        // Tracks foreground state on the process lifecycle; events other than ON_START and ON_STOP
        // change nothing.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                //app转到前台了
                AppForegroundState.setForeground(true);
            } else if (event == Lifecycle.Event.ON_STOP) {
                //app转到后台了
                AppForegroundState.setForeground(false);
            }
        });

        mContext = context;

        mAppSdkVersion = getVersionName(context);

        mIns = this;

        FileConfig.init(mContext);

        AppContextUtils.initApp((Application) context);

        // A failure in push setup is swallowed so the rest of initialization still runs.
        try {
            PushClientMgr.initManager((Application) context);
        } catch (Exception e) {
        }


        PushUtils.getInstance().registerActivityListener((Application) context);


        // bmx manager env setting
        BaseManager.initTestBMXSDK(0);

        initImageLoader(context);

        // Both folders live under the app's internal files folder; mkdirs does nothing if they
        // already exist, and its result is not checked.
        String filesPath = context.getFilesDir().getPath();
        mDataPath = new File(filesPath + "/data_dir");
        mCachePath = new File(filesPath + "/cache_dir");

        mDataPath.mkdirs();
        mCachePath.mkdirs();

        ChatManager.getInstance().setNotificationVoiceCallConfig(context);

        getPushId(context);

        // 地图初始化
        MapConfig.Flavor mFlavor = MapConfig.Flavor.GOOGLE;
        // The map is always set up with the GOOGLE flavor here.
        MapConfig.getInstance().initApplication(context, mFlavor);

        resetTempPicPath(context);


        if (mIsOpenDebug) {
            Log.d("IMServiceManager", "init----cacheDir:" + context.getExternalCacheDir().getAbsolutePath() + "----" + Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        // Creates the temporary folder whose path resetTempPicPath has just set.
        new File(ChatAttachmentManagerV2.mTempPath).mkdirs();

        mCachePath.getPath();

        IMEvent.getInstance().init();

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            // Runs on every resumed activity. It removes the previous popup callback before adding
            // a new one bound to this activity, so at most one callback from this object is
            // registered at a time. While the base server URL is unset it returns before the
            // wake-up and the voice-call check. Otherwise it wakes the client only when a login is
            // stored in preferences.
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (mIsLIMIIMDebug) {
                    if (mIsLIMIIMDebug) {
                        Log.d("IMServiceManager",
                                "onActivityResumed----wakeUp------activity:" + activity.getClass().getSimpleName());
                    }
                }

                // Remembers the foreground activity; pause and stop clear it again.
                onActivityResumed = activity;

                if (mPushMessageCallback != null) {
                    IMEvent.getInstance().removePushMessageCallbacks(mPushMessageCallback);
                }

                // The static field gets the same weak reference the new callback captures, so both
                // point at this activity.
                WeakReference<Activity> popupActivity = new WeakReference<>(activity);
                mImPopupManagerActivity = popupActivity;

                // Holds the activity weakly, so a destroyed one is not kept; show() then gets null
                // and still posts the notification of a message that comes in the background.
                mPushMessageCallback = (client, wnimMessage) -> ImPopupManager.INSTANCE.show(popupActivity.get(), wnimMessage);

                // 注册消息回调
                IMEvent.getInstance().addPushMessageCallbacks(mPushMessageCallback);

                // 不能再初始化之前调用
                if (RpcService.getInstance().getmBaseServerUrl() == null) {
                    if (mIsLIMIIMDebug) {
                        Log.d("IMServiceManager", "onActivityResumed----wakeUp------getmBaseServerUrl is null return");
                    }

                    return;
                }

                if (SharePreferenceUtils.getInstance().getIsLoginLIMIIM()) {
                    wakeUpLIMIIM();
                }

                ChatManager.getInstance().checkSpPushMessageVoiceCall(activity);
            }

            // Clears the remembered activity; the popup callback stays registered until the next
            // resume replaces it.
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (mIsLIMIIMDebug) {
                    Log.d("IMServiceManager",
                            "onActivityPaused----wakeUp------activity:" + activity.getClass().getSimpleName());
                }

                onActivityResumed = null;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (mIsLIMIIMDebug) {
                    Log.d("IMServiceManager",
                            "onActivityStopped----wakeUp------activity:" + activity.getClass().getSimpleName());
                }

                onActivityResumed = null;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

        // True only when setWONOWImConfig ran first; otherwise the TCP client is not initialized
        // here.
        if (IMServiceManager.mIsOpenLIMIIM) {
            LIMIIMClient.INSTANCE.init((Application) mContext.getApplicationContext());
        }

        // Runs on the main thread after the delay chosen by wakeUpLIMIIM and does nothing while
        // the user is logged out. If the client was switched off after posting, it is disconnected
        // before wakeUp. Each run moves the counter one step and wraps at the pattern length
        // (0→1→2→3→0). Successive delays are therefore 3, 5, 7 and 9 seconds, then 3 again.
        runnableLIMIIMWakeUp = () -> {
            if (LoginLoader.Companion.getInstance().isLogin()) {
                if (!IMServiceManager.mIsOpenLIMIIM) {
                    LIMIIMClient.INSTANCE.disconnect(false);
                }

                LIMIIMClient.INSTANCE.wakeUp();
                delayCounterLIMIIM[0] = ((delayCounterLIMIIM[0] + 1) % delayPattern.length);

                if (mIsLIMIIMDebug) {
                    Log.d("IMServiceManager", "delayCounterWOWNOWIM----wakeUp------run:" + delayCounterLIMIIM[0]);
                }
            }
        };
    }

    /**
     * Set by init to data_dir and cache_dir and null before it; the cache methods catch the
     * resulting exception.
     */
    File mCachePath;
    File mDataPath;
    /**
     * The callback last added to IMEvent, kept so the next resume can remove it before adding
     * another.
     */
    private LIMIIMClient.PushMessageCallback mPushMessageCallback;
    Activity onActivityResumed = null;

    /**
     * Debounces wake-ups: any pending run is removed before a new one is posted, so quick
     * successive resumes lead to a single run. The delay is the pattern entry at the current
     * counter; with the counter at 2, for example, the run comes after 7000 ms. An early return,
     * when the client is off or the user is logged out, leaves any pending run in place.
     */
    private void wakeUpLIMIIM() {
        if (!IMServiceManager.mIsOpenLIMIIM) {
            return;
        }
        if (mIsLIMIIMDebug) {
            Log.d("IMServiceManager",
                    "wakeUpWOWNOWIM----wakeUp------WOWNOWIM IsLogin:" +
                            UserManager.mIsLoginLIMIIM +
                            ", QUANERA isLogin:" +
                            LoginLoader.Companion.getInstance().isLogin());
        }
        if (!LoginLoader.Companion.getInstance().isLogin()) {
            return;
        }

        mWakeUpHandler.removeCallbacks(runnableLIMIIMWakeUp);

        mWakeUpHandler.postDelayed(runnableLIMIIMWakeUp, delayPattern[delayCounterLIMIIM[0]]);
    }

    /**
     * One handler posts and removes the wake-up, since removeCallbacks only finds what the same
     * handler posted.
     */
    private final Handler mWakeUpHandler = new Handler(Looper.getMainLooper());

    /**
     * Delays in milliseconds, indexed by delayCounterLIMIIM[0].
     */
    int[] delayPattern = {3000, 5000, 7000, 9000};
    /**
     * A one-element array so the lambda in init can update it; its value stays within 0 to 3.
     */
    int[] delayCounterLIMIIM = {0};

    /**
     * Null until init assigns it.
     */
    public Runnable runnableLIMIIMWakeUp;

    /**
     * Empties both cache folders but keeps the folders themselves, because the top call passes
     * false. Each folder has its own try, so a failure on the first does not skip the second.
     */
    @Override
    public void clearCache() {
        try {
            deleteFolderFile(mCachePath.getPath(), false);
        } catch (Exception e) {
        }
        try {
            deleteFolderFile(ChatAttachmentManagerV2.mTempPath, false);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the byte sizes of the cache folder and the temporary folder; a folder that fails to
     * measure counts as 0.
     */
    public long getCacheSize() {
        long cache = 0;
        long temp = 0;
        try {
            temp = getFolderSize(mCachePath);
        } catch (Exception e) {
        }
        try {
            cache = getFolderSize(new File(ChatAttachmentManagerV2.mTempPath));
        } catch (Exception e) {
        }
        return temp + cache;
    }


    /**
     * Sums file lengths recursively. If listFiles returns null, as for a missing folder or a plain
     * file, the loop's exception is caught and the sum so far is returned, which is 0 for a
     * missing folder.
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File value : fileList) {
                if (value.isDirectory()) {
                    size = size + getFolderSize(value);
                } else {
                    size = size + value.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes depth-first, passing true for every child. This path itself is removed only when
     * deleteThisPath is true and, for a folder, only when nothing is left in it. A null or empty
     * path does nothing; an error is printed and skips this call's remaining steps.
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (File value : files) {
                        deleteFolderFile(value.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the device vendor in a fixed order and reads that vendor's app ID, dropping its first
     * two characters; an ID of length 10 gives 8 characters. An unmatched vendor or an empty ID
     * gives the empty string.
     */
    public static String getPushId(Context context) {
        if (PushClientMgr.isHuawei(context)) {
            // 华为推送ID。
            String id = PushClientMgr.getPushAppId("HUAWEI_APPID");
            if (!TextUtils.isEmpty(id)) {
                return id.substring(2);
            }
        } else if (PushClientMgr.isXiaomi(context)) {
            // 获取小米Push表示。
            String id = PushClientMgr.getPushAppId("XIAOMI_APPID");
            if (!TextUtils.isEmpty(id)) {
                return id.substring(2);
            }
        } else if (PushClientMgr.isMeizu(context)) {
            // 魅族推送ID。
            String id = PushClientMgr.getPushAppId("MEIZU_APPID");
            if (!TextUtils.isEmpty(id)) {
                return id.substring(2);
            }
        } else if (PushClientMgr.isOppo(context)) {
            // Oppo Push身份。
            String id = PushClientMgr.getPushAppId("OPPO_APP_KEY");
            if (!TextUtils.isEmpty(id)) {
                return id.substring(2);
            }
        }
        return "";
    }

    /**
     * Uses five low-priority threads in first-in-first-out order. Decoded images of up to 240 by
     * 240 pixels go in a frequency-limited 10 MB memory cache, and downloads go to an
     * UnlimitedDiskCache in the app cache folder from FileConfig.
     */
    private void initImageLoader(Context context) {
        String cachePath = FileConfig.DIR_APP_CACHE;
        File cacheDir = FileUtils.getFileByPath(cachePath);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                // 线程池内加载的数量
                .threadPoolSize(5)
                // 线程优先级
                .threadPriority(Thread.MIN_PRIORITY)
                .memoryCache(new UsingFreqLimitedMemoryCache(MEMORY_CACHE_SIZE_MAX))
                //自定义内存图片缓存宽高
                .memoryCacheExtraOptions(MAX_IMG_W_FOR_MEMORY_CACHE, MAX_IMG_H_FOR_MEMORY_CACHE)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSize(1024 * 1024 * 2).diskCacheSize(1024 * 1024 * 50)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 10 MB: 1024 × 1024 × 10 = 10,485,760 bytes.
     */
    private static final int MEMORY_CACHE_SIZE_MAX = 1024 * 1024 * 10;

    private static final int THREAD_POOL_MAX = 5;

    private static final int MAX_IMG_W_FOR_MEMORY_CACHE = 240;
    private static final int MAX_IMG_H_FOR_MEMORY_CACHE = 240;

    /**
     * Settings for changeRemoteUrl: the switch, a substring the URL must also contain, and the
     * replacement host.
     */
    public static boolean mIsChangeRemoteUrl = true;
    public static String mIsChangeRemoteHostMatch = "";
    public static String mIsChangeRemoteHost = "media.im-platform.example";

    public static String changeRemoteUrl(String url) {
        if (mIsOpenDebug) {
            Log.d("changeRemoteUrl", "-------url:" + url);
        }

        String replaceUrl = url;
        if (mIsChangeRemoteUrl && url.startsWith("http") && url.contains("aliyuncs") && url.contains(mIsChangeRemoteHostMatch)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host != null && !host.isEmpty() && !mIsChangeRemoteHost.isEmpty()) {
                    replaceUrl = replaceUrl.replace(host, mIsChangeRemoteHost);
                }
            } catch (Exception e) {
            }
        }
        if (mIsOpenDebug) {
            Log.d("changeRemoteUrl", "-------replaceUrl:" + replaceUrl);
        }
        return replaceUrl;
    }

    public static boolean mFixMessageSeqBiggerServer = true;
    public static boolean mFixBackgroundServiceStartNotAllowedException = true;

    /**
     * Weak reference to the last resumed activity, set in onActivityResumed; get() returns null
     * once that activity is collected.
     */
    public static WeakReference<Activity> mImPopupManagerActivity = null;

    public void resetConfigPath(Context context) {
    }
}
