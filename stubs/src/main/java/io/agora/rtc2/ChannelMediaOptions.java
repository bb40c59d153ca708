/* Stand-in for the Agora RTC SDK (see RtcEngine): how an engine joins a channel; null = not set. */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
    public Boolean autoSubscribeAudio;
    public Boolean publishMicrophoneTrack;
}
