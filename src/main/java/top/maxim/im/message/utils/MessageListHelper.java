/*
 * Binds a list of BMXMessage items to a RecyclerView and its adapter through ListHelper, whose
 * mList the methods here read.
 */
package top.maxim.im.message.utils;

import androidx.recyclerview.widget.RecyclerView;

import top.maxim.im.common.bean.BMXMessage;

public class MessageListHelper extends ListHelper<BMXMessage> {
    /**
     * Both arguments go straight to ListHelper, which owns the list and the adapter notifications.
     */
    public MessageListHelper(RecyclerView rv, RecyclerView.Adapter mAdapter) {
        super(rv, mAdapter);
    }

    public void updateMessage(BMXMessage message) {
        for (int i = 0; i < mList.size(); i++) {
            BMXMessage busyMessage = mList.get(i);
        }
    }

    public void deleteMessage(long messageId) {
        for (int i = 0; i < mList.size(); i++) {
            BMXMessage imMessage = mList.get(i);
        }

    }

    public void cancelVoicePlay() {
    }
}
