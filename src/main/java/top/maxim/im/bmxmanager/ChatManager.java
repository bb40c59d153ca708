/*
 * Builds voice-call signalling messages and hands them to an IM TCP client. A call request first
 * looks up the chat id for the peer in the local database, creating a single chat through the RPC
 * loader when none is found. It then asks the server for a message id and wraps the call type and
 * channel name as JSON inside text content. The finished request goes to the caller's callback and
 * then to sendMessageV2 for transmission. Every RxJava subscription is kept in one shared list
 * from subscribe until error or completion, and one eagerly created instance serves all callers.
 */
package top.maxim.im.bmxmanager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.fenmemex.im.callback.IMCallback;
import com.google.gson.JsonObject;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import im.manager.IMServiceManager;

import io.openim.android.sdk.models.Message;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChatManager extends BaseManager {

    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * Created when the class loads; with the private constructor, getInstance is the only way to
     * reach a ChatManager.
     */
    private static final ChatManager sInstance = new ChatManager();

    public static ChatManager getInstance() {
        return sInstance;
    }

    private ChatManager() {
    }

    /**
     * Holds the subscriptions of in-flight RPC calls; each observer adds its Disposable in
     * onSubscribe and removes it in onError or onComplete.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Logs the request only when the debug flag is on, then passes it unchanged to the client
     * singleton, which does the actual sending.
     */
    public void sendMessageV2(MessageRequest msg) {
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d(TAG, "-----WOWNOWIM---ChatManager-----------msg: " + msg );
        }

        LIMIIMClient.INSTANCE.sendIMMessage(msg);
    }

    public void sendMessage(Message data) {

        Log.d(TAG, "-----openIM---ChatManager-----------");

    }

    /**
     * Entry point when only the peer is known: resolves or creates the single chat, then calls the
     * chat-id overload below; every failure on the way reaches imCallback.onError if a callback
     * was given.
     */
    public void sendMessageWithVoiceCall(String myOp, String otherOp, String channelName, CallType callType, IMCallback<MessageRequest> imCallback) {
        WNIMDBUtil.findChatByPeerId(otherOp, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object o) {
                // A result that is not a WNChat, or a chat with a null or empty chatId, falls
                // through to chat creation.
                if (o instanceof WNChat) {
                    WNChat wnChat = (WNChat) o;
                    if (wnChat.chatId != null && !wnChat.chatId.isEmpty()) {
                        // The stored id is a string; a non-numeric value makes Long.parseLong
                        // throw NumberFormatException here instead of reaching imCallback.
                        sendMessageWithVoiceCall(myOp, otherOp, channelName, callType, Long.parseLong(wnChat.chatId), imCallback);
                        // Returning here keeps a found chat from also triggering chat creation
                        // below.
                        return;
                    }
                }
                // No existing chat with this peer: create one first
                WNIMMessageLoader.Companion.getInstance()
                        .chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, myOp, otherOp, "")
                        .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                            // Kept per observer so that onError and onComplete remove exactly this
                            // subscription from the shared list.
                            private Disposable disposable;

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                                disposableList.add(d);
                            }

                            @Override
                            public void onNext(BaseResponse<WNIMChatCreateBean> response) {
                                // Both the response data and its chat id must be present;
                                // otherwise the caller gets a fixed error message and no message
                                // is built.
                                if (response.getData() != null && response.getData().getChatId() != null) {
                                    sendMessageWithVoiceCall(myOp, otherOp, channelName, callType, response.getData().getChatId(), imCallback);
                                } else {
                                    if (imCallback != null) {
                                        imCallback.onError("Chat creation failed, please try again later.");
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                disposableList.remove(disposable);
                                if (imCallback != null) {
                                    imCallback.onError(e.getMessage());
                                }
                            }

                            @Override
                            public void onComplete() {
                                disposableList.remove(disposable);
                            }
                        });
            }

            @Override
            public void error(String errMsg) {
                // Database lookup failures are forwarded as they are, and no chat is created in
                // that case.
                if (imCallback != null) {
                    imCallback.onError(errMsg);
                }
            }
        });
    }

    /**
     * Sends one call signal into a known chat, always as a single chat to otherOp; the message id
     * comes from the server's genId call, so nothing is sent until that call answers.
     */
    public void sendMessageWithVoiceCall(String myOp, String otherOp, String channelName, CallType callType, long chatId, IMCallback<MessageRequest> imCallback) {
        WNIMMessageLoader.Companion.getInstance().genId()
                .subscribe(new Observer<BaseResponse<Long>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<Long> response) {
                        MessageRequest msgRequest = new MessageRequest();
                        // The id comes straight from the genId response.
                        msgRequest.setMessageId(response.getData());
                        msgRequest.setFromOperatorNo(myOp);
                        JsonObject voiceCallData = new JsonObject();
                        // The text value is fixed and the same for every call type; the call
                        // details travel only in the ex field.
                        voiceCallData.addProperty("text", "该版本暂不支持，请升级到最新版本");
                        JsonObject voiceCallEx = new JsonObject();
                        voiceCallEx.addProperty("channelName", channelName);
                        // Maps the call type to the ex type; CALL and CALL_REPEAT both send
                        // voiceCall and differ only in the tag first on CALL. Example: CALL with
                        // channel "abc" gives ex
                        // {"channelName":"abc","type":"voiceCall","tag":"first"}. A null callType
                        // throws NullPointerException at this switch.
                        switch (callType) {
                            case CALL:
                                voiceCallEx.addProperty("type", "voiceCall");
                                voiceCallEx.addProperty("tag", "first");
                                break;
                            case CALL_REPEAT:
                                voiceCallEx.addProperty("type", "voiceCall");
                                break;
                            case REJECT:
                                voiceCallEx.addProperty("type", "voiceCallReject");
                                break;
                            case CANCEL:
                                voiceCallEx.addProperty("type", "voiceCallCancel");
                                break;
                            case TIMEOUT:
                                voiceCallEx.addProperty("type", "voiceCallTimeout");
                                break;
                        }
                        // ex is stored as a JSON string, not a nested object, so content looks
                        // like {"text":"…","ex":"{\"channelName\":…}"} and a reader must parse ex
                        // a second time.
                        voiceCallData.addProperty("ex", voiceCallEx.toString());
                        msgRequest.setContent(voiceCallData.toString());

                        // Single chat, so the recipient operator is set explicitly alongside the
                        // chat id.
                        msgRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                        msgRequest.setToOperatorNo(otherOp);

                        // Sent with the TEXT category; the call signal is told apart only by the
                        // ex contents.
                        msgRequest.setCategory(MessageRequest.Category.TEXT.getValue());
                        msgRequest.setChatId(chatId);
                        // The callback receives the request before it is passed on for sending.
                        if (imCallback != null) {
                            imCallback.onSucc(msgRequest);
                        }
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d(TAG, "sendMessageWithVoiceCall-id:" + msgRequest.getMessageId() + ", content:" + msgRequest.getContent());
                        }
                        // Goes through the singleton, which is this same instance.
                        ChatManager.getInstance().sendMessageV2(msgRequest);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposableList.remove(disposable);
                        if (imCallback != null) {
                            imCallback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(disposable);
                    }
                });
    }

    /**
     * Same as the overload above, but the caller picks the chat type and push is skipped. SINGLE
     * sets the recipient operator; GROUP sets only the chat type, so the chat id alone names the
     * target. Any other chatType value leaves both chat type and recipient unset.
     */
    public void sendMessageWithVoiceCall(String myOp, String otherOp, String channelName, CallType callType, long chatId, int chatType, IMCallback<MessageRequest> imCallback) {
        WNIMMessageLoader.Companion.getInstance().genId()
                .subscribe(new Observer<BaseResponse<Long>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<Long> response) {
                        MessageRequest msgRequest = new MessageRequest();
                        msgRequest.setMessageId(response.getData());
                        msgRequest.setFromOperatorNo(myOp);
                        JsonObject voiceCallData = new JsonObject();
                        voiceCallData.addProperty("text", "该版本暂不支持，请升级到最新版本");
                        JsonObject voiceCallEx = new JsonObject();
                        voiceCallEx.addProperty("channelName", channelName);
                        // Same mapping as in the single-chat overload: CALL adds tag first,
                        // CALL_REPEAT omits it, and the other three give their own type values.
                        switch (callType) {
                            case CALL:
                                voiceCallEx.addProperty("type", "voiceCall");
                                voiceCallEx.addProperty("tag", "first");
                                break;
                            case CALL_REPEAT:
                                voiceCallEx.addProperty("type", "voiceCall");
                                break;
                            case REJECT:
                                voiceCallEx.addProperty("type", "voiceCallReject");
                                break;
                            case CANCEL:
                                voiceCallEx.addProperty("type", "voiceCallCancel");
                                break;
                            case TIMEOUT:
                                voiceCallEx.addProperty("type", "voiceCallTimeout");
                                break;
                        }
                        voiceCallData.addProperty("ex", voiceCallEx.toString());
                        msgRequest.setContent(voiceCallData.toString());

                        // Both checks run in turn; since SINGLE and GROUP values are compared to
                        // one chatType, at most one branch applies when the two values differ.
                        if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                            msgRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                            msgRequest.setToOperatorNo(otherOp);
                        }
                        if (chatType == MessageRequest.ChatType.GROUP.getValue()) {
                            msgRequest.setChatType(MessageRequest.ChatType.GROUP.getValue());
                        }

                        msgRequest.setCategory(MessageRequest.Category.TEXT.getValue());
                        msgRequest.setChatId(chatId);
                        // Only this overload asks for push to be skipped; the other two leave the
                        // flag at its default.
                        msgRequest.setSkipPush(true);
                        if (imCallback != null) {
                            imCallback.onSucc(msgRequest);
                        }
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d(TAG, "sendMessageWithVoiceCall-id:" + msgRequest.getMessageId() + ", content:" + msgRequest.getContent());
                        }
                        ChatManager.getInstance().sendMessageV2(msgRequest);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposableList.remove(disposable);
                        if (imCallback != null) {
                            imCallback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(disposable);
                    }
                });
    }

    public void sendMessageWithVoiceCallCancel() {

    }

    /**
     * Each constant picks the type value written into ex: CALL and CALL_REPEAT become voiceCall,
     * REJECT voiceCallReject, CANCEL voiceCallCancel and TIMEOUT voiceCallTimeout.
     */
    public enum CallType {
        CALL,
        CALL_REPEAT,
        REJECT,
        CANCEL,
        TIMEOUT
    }

}
