package top.maxim.im.push;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * The phone maker's push channel: which maker the device is, and the push app ids that the app
 * declares as meta-data in its manifest (HUAWEI_APPID, XIAOMI_APPID, MEIZU_APPID, OPPO_APP_KEY).
 */
public class PushClientMgr {

    private static final String TAG = "PushClientMgr";

    private static Bundle sMetaData;

    /** Reads the app's push settings; call once from the Application. */
    public static void initManager(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            sMetaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "initManager: " + e);
        }
    }

    /** The manifest's meta-data value under key, or null when it has none. */
    public static String getPushAppId(String key) {
        if (sMetaData == null || !sMetaData.containsKey(key)) {
            return null;
        }
        return String.valueOf(sMetaData.get(key));
    }

    public static boolean isHuawei(Context context) {
        return isMaker("HUAWEI");
    }

    public static boolean isXiaomi(Context context) {
        return isMaker("Xiaomi");
    }

    public static boolean isMeizu(Context context) {
        return isMaker("Meizu");
    }

    public static boolean isOppo(Context context) {
        return isMaker("OPPO");
    }

    private static boolean isMaker(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
