/*
 * Keeps OpenIM Message objects in ListHelper's mList and finds entries by client message ID;
 * update and delete act on the first match only and then stop.
 */
package top.maxim.im.message.utils;

import androidx.recyclerview.widget.RecyclerView;

import io.openim.android.sdk.models.Message;

import java.util.Objects;

public class MessageListHelperV2 extends ListHelper<Message> {
    public MessageListHelperV2(RecyclerView rv, RecyclerView.Adapter mAdapter) {
        super(rv, mAdapter);
    }

    public void updateMessage(Message message) {
        for (int i = 0; i < mList.size(); i++) {
            Message localMessage = mList.get(i);
            // equals is called on the incoming message's client ID, so it must not be null; when
            // nothing matches, the list is left unchanged.
            if (message.getClientMsgID().equals(localMessage.getClientMsgID())) {
                update(i, message);
                return;
            }
        }
    }

    public void deleteMessage(long messageId) {
        for (int i = 0; i < mList.size(); i++) {
            Message imMessage = mList.get(i);
            // The long becomes its decimal string, so a messageId of 42 matches a client ID of
            // "42".
            if (Objects.equals(imMessage.getClientMsgID(), String.valueOf(messageId))) {
                remove(i);
                return;
            }
        }

    }

    public void cancelVoicePlay() {
    }
}
