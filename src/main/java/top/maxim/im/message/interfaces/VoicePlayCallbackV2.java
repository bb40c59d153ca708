package top.maxim.im.message.interfaces;

/**
 * The playing of a voice message, by the message's client id.
 */
public interface VoicePlayCallbackV2 {

    void onStart(String msgId);

    void onFinish(String msgId);

    void onFail(String msgId);
}
