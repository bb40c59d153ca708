/*
 * Declares the IM chat operations as asynchronous calls. Most of them report through an IMCallback
 * that carries a ResponseBean for one item or a ResponseList for a page. setChatListener,
 * hasReadAll and messageSend take no IMCallback. Pages are chosen by index and size.
 */
package com.fenmemex.im.manager;

import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;

/**
 * Conversations and messages of the IM.
 */
public interface ChatManagerIF {

    /**
     * Listener of an IM SDK's chat events, handed in through setChatListener.
     */
    interface ChatListener {
    }

    /**
     * Signals only that marking all conversations read has finished, without any result or error.
     */
    interface HasReadAllCallBack {
        void onComplete();
    }

    void setChatListener(ChatListener listener);

    void conversationList(int pageIndex, int pageSize, IMCallback<ResponseList<ConversationInfo>> callback);

    void conversationDel(ConversationInfo conversationInfo, IMCallback<ResponseBean<ConversationInfo>> callback);

    void hasReadAll(HasReadAllCallBack callback);

    void conversationUnReadCount(IMCallback<ResponseBean<ConversationInfo>> callback);

    void messageForward(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback);

    void messageList(int page, int size, ConversationInfo info, IMCallback<ResponseList<IMMessage>> callback);

    void messageOpen(ConversationInfo info, IMCallback<ResponseList<IMMessage>> callback);

    void messageRecall(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback);

    void messageResend(ConversationInfo info, IMMessage message, IMCallback<ResponseBean<IMMessage>> callback);

    void messageSend(ConversationInfo info, IMMessage message);
}
