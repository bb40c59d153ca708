package top.maxim.im.message.interfaces;

/**
 * The download of a message's attachment, by the message's client id.
 */
public interface MsgAttachmentCallbackV2 {

    void onStart(String msgId);

    void onProgress(String msgId, int percent);

    void onFinish(String msgId);

    void onFail(String msgId);
}
