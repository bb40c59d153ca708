package top.maxim.im.message.interfaces;

import com.zenvenia.im.db.WNIMMessage;

/**
 * What a chat row reports to its screen: a tap on the message and a tap on its resend mark.
 */
public interface ChatActionListener {

    void onItemFunc(WNIMMessage message);

    void onReSendMessage(WNIMMessage message);
}
