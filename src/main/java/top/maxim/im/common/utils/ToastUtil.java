/*
 * Shows the toast at once on the main thread and posts it from any other thread, because a Toast
 * needs a Looper. Empty text, or a call made before AppContextUtils.initApp, is dropped without a
 * toast.
 */
package top.maxim.im.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts shown with the application context, from any thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread whichever thread loaded the
     * class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** A short prompt. */
    public static void showTextViewPrompt(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** A longer prompt. */
    public static void showVerboseToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        Context context = AppContextUtils.getAppContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            sHandler.post(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
