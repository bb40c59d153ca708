/*
 * Callback contract for conversation updates: lists of new or changed ConversationInfo, the total
 * unread count, and the start, failure or finish of a server sync, where the finish also reports a
 * size.
 */
package com.zenvenia.im.listener;

import com.fenmemex.im.model.ConversationInfo;

import java.util.List;

public interface OnConversationListener {
    /**
     * 如果有新的Conversation，那么回调这个方法
     */
    void onNewConversation(List<ConversationInfo> conversationInfoList);

    /**
     * 如果Conversation信息发生改变，那么回调该方法
     */
    void onConversationChanged(List<ConversationInfo> conversationInfoList);

    /// 总未读消息数变化通知
    void onTotalUnreadMessageCountChanged(int totalUnreadCount);


    /// Conversation列表同步开始
    void onSyncServerStart();

    /// Conversation列表同步完成
    void onSyncServerFinish(int size);

    /// Conversation列表同步失败
    void onSyncServerFailed();
}
