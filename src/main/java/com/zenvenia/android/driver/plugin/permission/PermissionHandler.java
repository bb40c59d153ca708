package com.zenvenia.android.driver.plugin.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens the page where the user lets the app start by itself (the makers' auto-start managers);
 * where the device has none of them, the app's own settings page.
 */
final class PermissionHandler {
    private static final String[][] AUTO_START_PAGES = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
    };
    private final Activity activity;

    PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    /** Returns whether a settings page was started. */
    boolean requestAppLauncherSetting() {
        for (String[] page : AUTO_START_PAGES) {
            Intent intent = new Intent().setComponent(new ComponentName(page[0], page[1]));
            if (activity.getPackageManager().resolveActivity(intent, 0) != null && start(intent)) return true;
        }
        return start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    private boolean start(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w("PermissionHandler", "startActivity failed: " + intent, e);
            return false;
        }
    }
}
