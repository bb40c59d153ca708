/*
 * Reacts to ON_STOP and ON_START events by disconnecting, restarting or waking the IM client, then
 * notifying the single static listener and updating the static foreground flag.
 */
package im.manager;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zenvenia.im.tcp.LIMIIMClient;

import top.maxim.im.common.utils.SharePreferenceUtils;

public class AppLifecycleObserver implements LifecycleObserver {
    /**
     * Single slot: assigning a new listener replaces the previous one.
     */
    public static LifecycleListener lifecycleListener;
    public static boolean isForeground = false;

    public interface LifecycleListener {
        void onAppBackgrounded();
        void onAppForegrounded();
    }

    public AppLifecycleObserver() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d("AppLifecycleObserver", "App moved to background");
        // The two conditions differ on mLIMIIMAppBackgroundDisConnect, so at most one of the
        // disconnect and the service restart runs per stop.
        if (IMServiceManager.mLIMIIMAppBackgroundDisConnect && !IMServiceManager.mLIMIOpenVoiceActivity){
            LIMIIMClient.INSTANCE.disconnect(false);
        }

        if (!IMServiceManager.mLIMIIMAppBackgroundDisConnect && IMServiceManager.mIsForegroundService){
            UserManager.getInstance().startIMService(IMServiceManager.mContext);
        }

        // The static field is copied into a local, so a concurrent reset to null between the null
        // check and the call cannot cause a NullPointerException.
        LifecycleListener lifecycleListener = AppLifecycleObserver.lifecycleListener;
        if (lifecycleListener != null) {
            lifecycleListener.onAppBackgrounded();
        }
        // The flag is updated after the listener runs, so the listener still sees the previous
        // value.
        isForeground = false;
        // An open voice activity keeps the app treated as foreground
        if (IMServiceManager.mLIMIOpenVoiceActivity) {
            isForeground = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.d("AppLifecycleObserver", "App moved to foreground");
        // The client is woken only for a logged-in user.
        if (SharePreferenceUtils.getInstance().getIsLoginLIMIIM()) {
            LIMIIMClient.INSTANCE.wakeUp();
        }
        LifecycleListener lifecycleListener = AppLifecycleObserver.lifecycleListener;
        if (lifecycleListener != null) {
            lifecycleListener.onAppForegrounded();
        }
        isForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

}
