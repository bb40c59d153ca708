/*
 * Routes voice playback events to per-message callbacks: a single eager instance keeps a map from
 * client message ID to callback, and the on*Callback methods look up the message's ID and forward
 * start, finish or fail. Nothing is delivered unless a callback was registered under that ID
 * first.
 */
package top.maxim.im.message.utils;

import io.openim.android.sdk.models.Message;

import java.util.HashMap;

import top.maxim.im.message.interfaces.VoicePlayCallbackV2;

/**
 * 音频播放管理，必须注册回调才会有音频回调
 */
public final class VoicePlayManagerV2 {
    private final static String TAG = VoicePlayManagerV2.class.getSimpleName();
    private static final VoicePlayManagerV2 manager = new VoicePlayManagerV2();
    private HashMap<String, VoicePlayCallbackV2> mListeners = new HashMap<>();


    private VoicePlayManagerV2() {
    }

    public static VoicePlayManagerV2 getInstance() {
        return manager;
    }

    /**
     * A later registration under the same uuid replaces the earlier callback; entries stay until
     * unRegisterListener removes them.
     */
    public void registerListener(String uuid, VoicePlayCallbackV2 callback) {
        mListeners.put(uuid, callback);

    }

    public void unRegisterListener(String uuid) {
        mListeners.remove(uuid);
    }

    public void onStartCallback(Message message) {
        // A null message or an ID with no registered callback is silently ignored.
        if (message != null) {
            String uuid = message.getClientMsgID();
            VoicePlayCallbackV2 callback = mListeners.get(uuid);
            if (callback != null) {
                callback.onStart(uuid);
            }
        }
    }

    public void onFinishCallback(Message message) {
        if (message != null) {
            String uuid = message.getClientMsgID();
            VoicePlayCallbackV2 callback = mListeners.get(uuid);
            if (callback != null) {
                callback.onFinish(uuid);
            }
        }
    }


    public void onFailCallback(Message message) {
        if (message != null) {
            String uuid = message.getClientMsgID();
            VoicePlayCallbackV2 callback = mListeners.get(uuid);
            if (callback != null) {
                callback.onFail(uuid);
            }
        }
    }
}
