/* Stand-in for the Agora RTC SDK (see RtcEngine): the events an engine reports; each does nothing unless overridden. */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    /** This engine joined {@code channel} as {@code uid}. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Another engine ({@code uid}) is in this engine's channel: it joined, or was there already. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** Another engine ({@code uid}) left this engine's channel. */
    public void onUserOffline(int uid, int reason) {
    }
}
