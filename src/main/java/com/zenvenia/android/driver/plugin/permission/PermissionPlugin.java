/*
 * Answers calls on a Flutter method channel by opening Android settings screens for this app (app
 * details, notifications, battery optimization exemption) and by reporting whether battery
 * optimizations are ignored. The channel is set up when the engine attaches, while the activity
 * and a PermissionHandler come from the activity binding. Each screen is opened through
 * startForResult, which parks the Dart result in pendingResult. It stays there until
 * onActivityResult sees the matching request code and answers true, or a full activity detach
 * answers false. Only one result waits at a time, so opening a second screen answers the first
 * with false.
 */
package com.zenvenia.android.driver.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvenia.android.driver.ActivityLifeCycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PermissionPlugin
        implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware,ActivityLifeCycle {

    /**
     * The Dart side must use this same channel name for its calls to reach onMethodCall.
     */
    public static String CHANNEL = "driver.channel/permission";
    private MethodChannel channel;
    private Activity activity;
    private PermissionHandler permissionHandler;
    private final PendingActivityResult pendingResult = new PendingActivityResult();
    /**
     * Each screen has its own request code, so onActivityResult completes the pending call only
     * when the returning screen is the one opened last.
     */
    public static final int ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 100;
    public static final int ACTION_REQUEST_APP_SETTING = 101;

    public static final int ACTION_REQUEST_NOTIFICATION = 102;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.i("flutter", call.method);
        switch (call.method) {
            case "openAppLauncherSetting":
                openAppLauncherSetting(result);
                break;
            case "gotoAppSettings":
                gotoAppSettings(result);
                break;
            case "gotoNotificationSettings":
                gotoNotificationSettings(result);
                break;
            case "isIgnoringBatteryOptimizations":
                isIgnoringBatteryOptimizations(result);
                break;
            case "requestIgnoreBatteryOptimizations":
                requestIgnoreBatteryOptimizations(result);
                break;
            // Any other method name gets notImplemented, which the Dart caller sees as a missing
            // plugin error.
            default:
                result.notImplemented();
                break;
        }
    }

    private void openAppLauncherSetting(MethodChannel.Result result) {
        result.success(permissionHandler.requestAppLauncherSetting());
    }

    /**
     * Check if the app is ignoring battery optimizations (Doze mode / App Standby).
     * Returns false if the PowerManager is unavailable.
     */
    private void isIgnoringBatteryOptimizations(MethodChannel.Result result) {
        boolean ignoring = false;
        // Without an attached activity, pm stays null and false is returned.
        PowerManager pm = activity == null ? null : (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            ignoring = pm.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        Log.i("debug","isIgnoringBatteryOptimizations: " + ignoring);
        result.success(ignoring);
    }

    /**
     * Request to ignore battery optimizations via the system dialog
     * android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.
     * Returns false without an activity; otherwise true once the user returns from the dialog.
     */
    private void requestIgnoreBatteryOptimizations(MethodChannel.Result result) {
        // With no attached activity no Intent can be started, so the call answers false at once
        // and nothing is left pending.
        if (activity == null) {
            result.success(false);
            return;
        }

        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI limits the dialog to this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        startForResult(intent, ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, result);
    }

    private void gotoAppSettings(MethodChannel.Result result) {
        if (activity == null) {
            result.success(false);
            return;
        }

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        startForResult(intent, ACTION_REQUEST_APP_SETTING, result);
    }


    private void gotoNotificationSettings(MethodChannel.Result result) {
        if (activity == null) {
            result.success(false);
            return;
        }

        Intent intent;
        // From API 26 the per-app notification screen is opened with the package passed as an
        // extra; older versions open the general settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        startForResult(intent, ACTION_REQUEST_NOTIFICATION, result);
    }

    /**
     * Common pattern: begin pending result → startActivityForResult → complete with false on failure.
     */
    private void startForResult(Intent intent, int requestCode, MethodChannel.Result result) {
        // The result is registered before the activity starts, so the catch below can complete it
        // by the same request code.
        pendingResult.begin(requestCode, result);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.w("PermissionPlugin", "startActivityForResult failed: " + requestCode, e);
            // A failed start, for example when no activity handles the Intent, answers false
            // instead of leaving Dart waiting.
            pendingResult.complete(requestCode, false);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // A new PermissionHandler is made here so it works with the activity just attached.
        permissionHandler = new PermissionHandler(activity);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The pending result is kept across a configuration change, so the reply can still arrive
        // after the activity is reattached.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        permissionHandler = new PermissionHandler(activity);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        // On a full detach any waiting call is answered with false, so Dart does not wait forever.
        pendingResult.cancel(false);
    }

    /**
     * resultCode and data are ignored, so true means only that the user came back from the
     * matching screen, not that anything was granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Complete any pending result when user returns from system settings
        pendingResult.complete(requestCode, true);
    }
}
