/*
 * Tracks which activity is currently resumed by listening to the Application's lifecycle
 * callbacks. It holds one lazily created instance whose field is set on resume and cleared on
 * pause. Push handling can then read the front screen, which is null when none is resumed.
 */
package top.maxim.im.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's screens, so that push handling knows the screen in front (null when the app
 * is in the background).
 */
public class PushUtils {

    private static PushUtils sInstance;

    private Activity mResumedActivity;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PushUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PushUtils();
        }
        return sInstance;
    }

    /**
     * Each call registers another callback set, so this should run once, from the Application.
     */
    public void registerActivityListener(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mResumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the field only if the paused activity is the one recorded. A late pause
                // from an older screen then cannot wipe out a newer screen that has already
                // resumed.
                if (mResumedActivity == activity) mResumedActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
