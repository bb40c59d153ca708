/*
 * Declares the Model, View and Presenter that the chat screens share; the group and single chat
 * contracts extend them. The View only shows things: the full message list and older pages, new,
 * updated and revoked messages, the title bar and the voice recording state. The Presenter
 * receives the view and model, the chat's identity, the user's actions and the Activity's
 * lifecycle calls, ending with onDestroyPresenter. Several calls come in overloads for
 * WNIMMessage, the OpenIM Message and BMXMessage.
 */
package top.maxim.im.message.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvenia.im.db.WNIMMessage;

import java.util.List;
import java.util.Map;

import im.manager.ChatManager;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;
import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.view.Header;

/**
 * The chat screen and its presenter.
 */
public interface ChatBaseContract {

    /**
     * Empty marker that the group and single chat models extend.
     */
    interface Model {
    }

    interface View {

        Context getContext();

        /** A message pushed to this chat; may come off the main thread. */
        void receiveChatMessageV3(WNIMMessage message);

        /**
         * The same kind of push, given as an OpenIM Message.
         */
        void receiveChatMessageV2(Message message);

        /** A new state (ack, resend) of a message the list holds. */
        void updateChatMessage(WNIMMessage message);

        /**
         * A read receipt, given as the SDK's ReadReceiptInfo rather than as one message.
         */
        void updateChatMessage(ReadReceiptInfo info);

        void revokeChatMessage(String msgId);

        /** The latest page, oldest first. */
        void showChatMessagesV3(List<WNIMMessage> messages);

        /** An older page, loaded while the list held oldMsgSize messages. */
        void showPullChatMessagesV3(List<WNIMMessage> messages, int oldMsgSize);

        void sendChatMessage(WNIMMessage message);

        void sendChatMessage(Message message);

        void sendChatMessage(BMXMessage message);

        void setHeadTitle(String title);

        /** Icons (drawable ids as text) on the right of the title bar. */
        void setHeadRightList(List<String> icons, Header.TitleHeaderRightListStyle style, ChatManager.RightIconListener listener);

        /**
         * decibel is the loudness to show while recording.
         */
        void showRecordMicView(int decibel);

        void showRecordView();

        void hideRecordView();

        void cancelVoicePlay();
    }

    interface Presenter {

        /**
         * Gives the presenter the view it drives and the model.
         */
        void setChatBaseView(View view, Model model);

        /**
         * The chat kind, the user's own id and the chat's id.
         */
        void setChatInfo(BMXMessage.MessageType chatType, long myUserId, long chatId);

        void initChatData(Message conversation);

        void initChatData(long msgId);

        void initChatData(WNIMMessage message);

        void getPullDownChatMessages(Message message, int offset);

        void getPullDownChatMessages(long msgId, int offset);

        /**
         * Asks for messages older than message; oldMsgSize is the same count that
         * showPullChatMessagesV3 takes.
         */
        void getPullDownChatMessages(WNIMMessage message, int oldMsgSize);

        Map<String, String> getChatAtMembers();

        void clearAtFeed();

        void onSaveInstanceState(Bundle instance);

        void onRestoreInstanceState(Bundle instance);

        void onPause();

        void onFunctionRequest(String function);

        void onSendCustomRequest(String msgType, String content, String extend);

        void onSendTextRequest(String text);

        void onSendTextRequest(String text, String extend);

        /**
         * action is what the hold button did: in ChatBaseActivity 1 on press, 2 on release with
         * time in whole seconds, 3 on cancel with time 0.
         */
        void onSendVoiceRequest(int action, long time);

        void stopAudio();

        void onItemFunc(BMXMessage message);

        void onItemFunc(Message message);

        void onItemFunc(WNIMMessage message);

        void onMessageLongClick(BMXMessage message);

        void onMessageLongClick(Message message);

        void onMessageLongClick(WNIMMessage message);

        void onReSendMessage(BMXMessage message);

        void onReSendMessage(Message message);

        void onReSendMessage(WNIMMessage message);

        void onMessageReadAck(BMXMessage message);

        void onMessageReadAck(Message message);

        void onGroupAck(BMXMessage message);

        void readAllMessage();

        /**
         * ChatBaseActivity registers in onResume and unregisters in onPause.
         */
        void registerSensor();

        void unRegisterSensor();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroyPresenter();
    }
}
