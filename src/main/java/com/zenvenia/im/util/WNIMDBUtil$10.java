/*
 * Takes the server reply about a group chat's last message and copies its group id, unread count,
 * last message id and sequence into the given WNChat. The chat is then stored in the local Room
 * table, announced as a new conversation, followed by an unread-total change, and passed to the
 * callback. A failed request runs the same store, notify and callback steps with the chat
 * unchanged.
 */
package com.zenvenia.im.util;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.bean.GroupLastMessageBean;
import com.fenmemex.im.common.IMEvent;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class WNIMDBUtil$10 implements Observer<BaseResponse<GroupLastMessageBean>> {
    final WNChat wnChat;
    final WNIMDBUtil.GetCallBack cb;

    public WNIMDBUtil$10(WNChat chat, WNIMDBUtil.GetCallBack callBack) {
        wnChat = chat;
        cb = callBack;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull BaseResponse<GroupLastMessageBean> baseResponse) {
        // A null from the server becomes a default: no group id gives an empty peerId and absent
        // numbers give 0, so unread count 3 with no sequence stores 3 and 0.
        wnChat.peerId = baseResponse.getData().getGroupId() == null ? "": baseResponse.getData().getGroupId().toString();
        wnChat.unReadCount = baseResponse.getData().getUnReadCount() == null ? 0 : baseResponse.getData().getUnReadCount();
        wnChat.lastMessageId = baseResponse.getData().getMessageId() == null ? 0 : baseResponse.getData().getMessageId();
        wnChat.lastMessageSequence = baseResponse.getData().getSequence() == null ? 0 : baseResponse.getData().getSequence();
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
     * Failure is not passed on as an error; the caller still receives the chat through result.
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
