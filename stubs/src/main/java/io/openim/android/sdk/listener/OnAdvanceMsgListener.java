// Stand-in for the OpenIM Android SDK 2.x (io.openim:android-sdk, not on Maven Central): the
// members the app calls. The app's live chat path is LIMIIM; these types are compiled, not run.
package io.openim.android.sdk.listener;

import java.util.List;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;
import io.openim.android.sdk.models.RevokedInfo;

public interface OnAdvanceMsgListener {
    void onRecvNewMessage(Message msg);

    void onRecvC2CReadReceipt(List<ReadReceiptInfo> list);

    void onRecvGroupMessageReadReceipt(List<ReadReceiptInfo> list);

    void onRecvMessageRevoked(String msgId);

    void onRecvMessageRevokedV2(RevokedInfo info);
}
