/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc2), a voice service that is not served. No audio:
 * engines created in this process that join the same channel see each other. Joining reports
 * onJoinChannelSuccess to the engine and onUserJoined both ways; leaving reports onUserOffline to
 * those that stay. Mute and speakerphone only log (tag "RtcEngine"), as there is no sound.
 * Events are reported on the calling thread, before the call returns.
 */
package io.agora.rtc2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static final int USER_OFFLINE_QUIT = 0;

    /** Channel name -> the engines in it, in the order they joined. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    /** Live engines, newest last: {@link #destroy()} releases the newest, as a phone holds one. */
    private static final List<RtcEngine> engines = new ArrayList<>();
    private static int nextUid = 1000;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(RtcEngineConfig config) {
        handler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        RtcEngine engine = new RtcEngine(config);
        engines.add(engine);
        Log.d(TAG, "create: appId=" + config.mAppId);
        return engine;
    }

    public static void destroy() {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            if (engines.isEmpty()) return;
            engine = engines.remove(engines.size() - 1);
        }
        engine.leaveChannel();
        Log.d(TAG, "destroy");
    }

    /** Joins {@code channelId}; a uid of 0 takes a new one. Returns 0, or -1 when already in a channel. */
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) return -1;
            this.uid = uid != 0 ? uid : nextUid++;
            channel = channelId;
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> members = channels.computeIfAbsent(channelId, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        Log.d(TAG, "joinChannel: channel=" + channelId + ", uid=" + this.uid);
        if (handler != null) handler.onJoinChannelSuccess(channelId, this.uid, 0);
        for (RtcEngine other : others) {
            if (handler != null) handler.onUserJoined(other.uid, elapsed());
            if (other.handler != null) other.handler.onUserJoined(this.uid, other.elapsed());
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) channels.remove(channel);
            others = new ArrayList<>(members);
            Log.d(TAG, "leaveChannel: channel=" + channel + ", uid=" + uid);
            channel = null;
        }
        for (RtcEngine other : others) {
            if (other.handler != null) other.handler.onUserOffline(uid, USER_OFFLINE_QUIT);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        Log.d(TAG, "muteLocalAudioStream: " + muted);
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        Log.d(TAG, "setEnableSpeakerphone: " + enabled);
        return 0;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }
}
