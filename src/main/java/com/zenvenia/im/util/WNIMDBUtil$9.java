/*
 * Takes the server's chat-create reply and fills the given WNChat with nickname, avatar, unread
 * count, and the last message id and sequence. The chat is then stored in the local Room table,
 * announced as a new conversation, followed by an unread-total change, and handed to the callback.
 * A failed request runs the same steps with the chat unchanged.
 */
package com.zenvenia.im.util;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.fenmemex.im.common.IMEvent;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class WNIMDBUtil$9 implements Observer<BaseResponse<WNIMChatCreateBean>> {
    final WNChat wnChat;
    final WNIMDBUtil.GetCallBack cb;

    public WNIMDBUtil$9(WNChat chat, WNIMDBUtil.GetCallBack callBack) {
        wnChat = chat;
        cb = callBack;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull BaseResponse<WNIMChatCreateBean> baseResponse) {
        // Nickname and avatar are copied as given, nulls included, while a null unread count
        // becomes 0.
        wnChat.nickname = baseResponse.getData().getNickname();
        wnChat.avatar = baseResponse.getData().getAvatar();
        wnChat.unReadCount = baseResponse.getData().getUnReadCount() == null ? 0 : baseResponse.getData().getUnReadCount();
        // Without a last message the chat keeps its existing lastMessageId and
        // lastMessageSequence. With one, each null field becomes 0, so message id 900 with no
        // sequence stores 900 and 0.
        if (baseResponse.getData().getLastMessage() != null) {
            wnChat.lastMessageId = baseResponse.getData().getLastMessage().getMessageId() == null ? 0 : baseResponse.getData().getLastMessage().getMessageId();
            wnChat.lastMessageSequence = baseResponse.getData().getLastMessage().getSequence() == null ? 0 : baseResponse.getData().getLastMessage().getSequence();
        }
        //插入本地表
        RoomDBHelper.getDatabaseInstance(WNIMDBUtil.mContext).getWNChatDto().insertChat(wnChat);
        //通知会话插入
        IMEvent.getInstance().onNewConversation(IMEvent.chatDBToList(wnChat));
        //通知更新未读消息数
        IMEvent.getInstance().onTotalUnreadMessageCountChanged();
        //响应回调
        if (cb != null) {
            cb.result(wnChat);
        }
    }

    /**
     * A failed request still stores and announces the chat with only the fields it came in with,
     * and reports it through result rather than error.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        //插入本地表
        RoomDBHelper.getDatabaseInstance(WNIMDBUtil.mContext).getWNChatDto().insertChat(wnChat);
        //通知会话插入
        IMEvent.getInstance().onNewConversation(IMEvent.chatDBToList(wnChat));
        //通知更新未读消息数
        IMEvent.getInstance().onTotalUnreadMessageCountChanged();
        //响应回调
        if (cb != null) {
            cb.result(wnChat);
        }
    }

    @Override
    public void onComplete() {

    }
}
