package top.maxim.im.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for helpers that are called without one.
 */
public class AppContextUtils {

    private static Application sApp;

    public static void initApp(Application app) {
        sApp = app;
    }

    public static Context getAppContext() {
        return sApp;
    }
}
