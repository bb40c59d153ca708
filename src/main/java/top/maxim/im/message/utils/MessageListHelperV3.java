/*
 * Keeps WNIMMessage records in ListHelper's mList for a RecyclerView, matching by messageId for
 * update and delete and placing new messages by sequence number, then telling the adapter which
 * row changed.
 */
package top.maxim.im.message.utils;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvenia.im.db.WNIMMessage;

import im.manager.IMServiceManager;

import java.util.Objects;

public class MessageListHelperV3 extends ListHelper<WNIMMessage> {
    public MessageListHelperV3(RecyclerView rv, RecyclerView.Adapter mAdapter) {
        super(rv, mAdapter);
    }

    public void updateMessage(WNIMMessage message) {
        for (int i = 0; i < mList.size(); i++) {
            WNIMMessage localMessage = mList.get(i);
            if (Objects.equals(message.messageId, localMessage.messageId)) {
                update(i, message);
                return;
            }
        }
    }

    public void deleteMessage(long messageId) {
        for (int i = 0; i < mList.size(); i++) {
            WNIMMessage imMessage = mList.get(i);
            if (Objects.equals(imMessage.messageId, messageId)) {
                remove(i);
                return;
            }
        }

    }

    public void addMessage(WNIMMessage message) {
        if (mList == null) {
            return;
        }
        int insertIndex = mList.size();
        boolean isInside = false;
        Long newSeq = message.sequence;
        // Finds the first stored message with a strictly larger sequence; for stored sequences 1,
        // 3, 5 and a new 4 this stops at index 2. A message with an equal sequence lands after the
        // existing one, and a null sequence on either side skips the comparison.
        for (int i = 0; i < mList.size(); i++) {
            Long mSeq = mList.get(i).sequence;
            if (mSeq != null && newSeq != null && newSeq < mSeq) {
                isInside = true;
                insertIndex = i;
                break;
            }
        }
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("MessageListHelperV3","addMessage: insertIndex = " + insertIndex + ", isInside = " + isInside + ", newSeq = " + newSeq);
        }
        if (isInside) {
            mList.add(insertIndex, message);
        } else {
            // No larger sequence was found, which includes a null newSeq or an empty list, so the
            // message is appended and its index is taken from the new size.
            mList.add(message);
            insertIndex = mList.size() - 1;
        }
        notifyAdapterItem(insertIndex);

    }

    public void cancelVoicePlay() {
    }
}
