package im.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.GroupFindBean;
import com.chaos.rpc.bean.GroupLastMessageBean;
import com.chaos.rpc.bean.WNIMChatBean;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.chaos.rpc.utils.GlobalVarUtils;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.IMQuickReply;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;
import com.google.gson.JsonObject;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.Collections;
import java.util.List;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;

public class ChatManager implements ChatManagerIF {

    /**
     * The string value is what goes into the "businessLine" field of the chat-create extra, not
     * the constant name.
     */
    public enum Businessline {
        GoNow("GoNow"),
        YumNow("YumNow");
        private final String value;

        Businessline(String value) {
            this.value = value;
        }
    }

    /**
     * Looks up the locally cached chat for a peer. Any result that is not a WNChat, including
     * null, is reported as an error.
     */
    public void openConversation(String id, IMCallback<ResponseBean<ConversationInfo>> callback) {
        WNIMDBUtil.findChatByPeerId(id, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object result) {
                if (result instanceof WNChat) {
                    ConversationInfo conversationInfo = new ConversationInfo();
                    WNChat wnChat = (WNChat) result;
                    conversationInfo.setId(wnChat.chatId);
                    conversationInfo.setConId(wnChat.chatId);
                    // Zero and negative counts are both reported as "0".
                    if (wnChat.unReadCount > 0)
                        conversationInfo.setUnreadNumber("" + wnChat.unReadCount);
                    else {
                        conversationInfo.setUnreadNumber("" + 0);
                    }

                    ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                    responseBean.setData(conversationInfo);
                    if (callback != null)
                        callback.onSucc(responseBean);
                } else {
                    if (callback != null)
                        callback.onError("conversationInfo is null");
                }
            }

            @Override
            public void error(String s) {
                if (callback != null)
                    callback.onError(s);
            }
        });
    }

    public static void openMessageGroupLIMIIM(Context context,
                                              String chatId, String groupId, String groupName,
                                              String avatarUrl, String unReadCount, WNIMOfflineMsgBean lastMessage, String ex, boolean canReply, String callNum, String rightTitle, List<String> rightHeaderIcon) {
        // A null unread count is stored as 0. A non-numeric one makes Integer.parseInt throw
        // before anything is stored or opened. Long.valueOf below likewise needs a numeric chatId.
        WNIMDBUtil.addIMChat(new WNIMChatBean(MessageRequest.ChatType.GROUP.getValue(), groupId,
                chatId, groupName, avatarUrl,
                unReadCount != null ? Integer.parseInt(unReadCount) : 0, lastMessage, ex, canReply, null, null), null);

        IMMessage imMessage = new IMMessage();
        imMessage.setId(chatId);
        imMessage.setGroupId(groupId);
        UserInfo imUser = new UserInfo();
        imUser.setId(SharePreferenceUtils.getInstance().getUserNo());
        imMessage.setUserInfoTo(imUser);

        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        // Unlike the single-chat create paths, the reply flag is always set here from the
        // argument.
        imMessage.setCanReply(canReply);
        imMessage.setIconHeaderRightList(rightHeaderIcon);

        if (null != ex && !ex.isEmpty())
            imMessage.setEx(ex);

        if (!TextUtils.isEmpty(groupName))
            imMessage.setGroupName(groupName);

        ChatSingleActivity.mIMMessage = imMessage;

        openMessageWN(context, ConversationInfo.Type.GROUP, Long.valueOf(chatId));
    }

    public static void openMessageGroupLIMIIM(Context context,
                                       ConversationInfo message, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // A ConversationInfo yields only the chat id, so the group id is left null for the lookup.
        openMessageGroupLIMIIM(context, message.getId(), null, callNum, rightTitle, rightHeaderIcon, callback);
    }

    public static void openMessageGroupLIMIIM(Context context,
                                              String chatId, String groupId, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        // The last-message lookup is keyed by chat id, group id, current user number and device
        // id.
        WNIMMessageLoader
                .Companion
                .getInstance()
                .groupLastMessage(chatId, groupId, SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId)
                .subscribe(new Observer<BaseResponse<GroupLastMessageBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<GroupLastMessageBean> baseResponse) {
                        if (null != baseResponse && null != baseResponse.getData()) {
                            GroupLastMessageBean groupLastMessageBean = baseResponse.getData();
                            // Both ids must be present and positive before the group is looked up.
                            // Anything else is reported through onFail, not onError, which is kept
                            // for transport errors.
                            if (null != groupLastMessageBean.getChatId() && groupLastMessageBean.getChatId() > 0 &&
                                    groupLastMessageBean.getGroupId() != null && groupLastMessageBean.getGroupId() > 0) {
                                // This is the second request. It fetches the group name and ex,
                                // which the last-message response does not carry.
                                WNIMMessageLoader
                                        .Companion
                                        .getInstance()
                                        .groupFind(String.valueOf(groupLastMessageBean.getGroupId()))
                                        .subscribe(new Observer<BaseResponse<GroupFindBean>>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(BaseResponse<GroupFindBean> result) {
                                                GroupFindBean groupFindBean = result.getData();
                                                // Rebuilds the server's last message so that the
                                                // cached chat row shows it as its latest message.
                                                WNIMOfflineMsgBean wnimOfflineMsgBean = new WNIMOfflineMsgBean(
                                                        groupLastMessageBean.getMessageId(),
                                                        groupLastMessageBean.getFromOperatorNo(),
                                                        groupLastMessageBean.getToOperatorNo(),
                                                        groupLastMessageBean.getChatId(),
                                                        groupLastMessageBean.getChatType(),
                                                        groupLastMessageBean.getContent(),
                                                        groupLastMessageBean.getCategory(),
                                                        groupLastMessageBean.getSequence(),
                                                        groupLastMessageBean.getTimestamp()
                                                );

                                                // The avatar is passed as "", a missing unread count
                                                // becomes "0", and a missing canReply is treated as
                                                // true.
                                                ChatManager.openMessageGroupLIMIIM(context,
                                                        String.valueOf(groupLastMessageBean.getChatId()),
                                                        String.valueOf(groupLastMessageBean.getGroupId()),
                                                        groupFindBean.getName(),
                                                        "",
                                                        groupLastMessageBean.getUnReadCount() == null ? "0" : String.valueOf(groupLastMessageBean.getUnReadCount()),
                                                        wnimOfflineMsgBean,
                                                        groupFindBean.getEx(),
                                                        groupLastMessageBean.getCanReply() == null || groupLastMessageBean.getCanReply(),
                                                        callNum, rightTitle, rightHeaderIcon);
                                                if (null != callback) {
                                                    ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                                                    // Success is reported with an empty ResponseBean.
                                                    // Unlike the single-chat paths, no ConversationInfo
                                                    // is attached.
                                                    callback.onSucc(responseBean);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                if (null != callback)
                                    callback.onFail("get group last message chatId or getGroupId is null");
                            }
                        } else {
                            if (null != callback)
                                callback.onFail("get group last message failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates or fetches the single chat on the server with an empty extra, caches it locally,
     * opens the screen, then reports success with the built message.
     */
    public static void createMessageSingle(Context context, WNIMMessageLoader.ChatType chatType, String myAvatarUrl,
                                     String peerOperatorId, String peerOperatorNo, String otherUserType, String callNum, String rightTitle, List<String> rightHeaderIcon, IMQuickReply imQuickReply, IMCallback<ResponseBean<ConversationInfo>> callback) {
        WNIMMessageLoader.Companion.getInstance().chatCreate(chatType, peerOperatorId, peerOperatorNo, "")
                .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMChatCreateBean> b) {
                        WNIMChatCreateBean wnimChatCreateBean = b.getData();

                        // A cache failure is only logged, and only in debug mode, so it never
                        // stops the conversation from opening or the callback from firing.
                        try {
                            WNIMOfflineMsgBean wnimOfflineMsgBean = wnimChatCreateBean.getLastMessage();
                            // Integer.valueOf throws on a non-numeric chat type, and the catch
                            // below swallows it. The local row is then not written, but the screen
                            // still opens.
                            WNIMDBUtil.addIMChat(new WNIMChatBean(wnimChatCreateBean.getChatType() == null ? WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() : Integer.valueOf(wnimChatCreateBean.getChatType()), wnimChatCreateBean.getOperatorNo() == null ? "" : wnimChatCreateBean.getOperatorNo(),
                                    String.valueOf(wnimChatCreateBean.getChatId()), wnimChatCreateBean.getNickname() == null ? "" : wnimChatCreateBean.getNickname(), wnimChatCreateBean.getAvatar() != null ? wnimChatCreateBean.getAvatar() : "",

                                    wnimChatCreateBean.getUnReadCount(), wnimOfflineMsgBean, wnimChatCreateBean.getEx(), wnimChatCreateBean.getCanReply(), null, null), null);
                        } catch (Exception exception) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
                            }
                        }

                        IMMessage imMessage = new IMMessage();
                        imMessage.setId(wnimChatCreateBean.getChatId().toString());

                        // Each opener in this class puts the current user into userInfoTo and the
                        // peer into userInfoFrom, the reverse of these local variable names.
                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
                        // A null avatar leaves the current user's avatar unset instead of clearing
                        // it.
                        if (myAvatarUrl != null) {
                            fromUserInfo.setAvatarUrl(myAvatarUrl);
                        }
                        imMessage.setUserInfoTo(fromUserInfo);

                        UserInfo toUserInfo = new UserInfo();
                        toUserInfo.setId(peerOperatorNo);
                        toUserInfo.setOperatorNo(peerOperatorNo);
                        toUserInfo.setName(wnimChatCreateBean.getNickname());
                        toUserInfo.setAvatarUrl(wnimChatCreateBean.getAvatar());
                        if (otherUserType != null && !otherUserType.isEmpty())
                            toUserInfo.setType(otherUserType);
                        imMessage.setUserInfoFrom(toUserInfo);

                        if (callNum != null && !callNum.isEmpty())
                            imMessage.setCallNum(callNum);

                        if (!TextUtils.isEmpty(rightTitle))
                            imMessage.setRightTitle(rightTitle);

                        imMessage.setIconHeaderRightList(rightHeaderIcon);

                        if (null != imQuickReply)
                            imMessage.setImQuickReply(imQuickReply);

                        // canReply and ex override the IMMessage defaults only when the server
                        // sends them. The cached row above receives the raw values.
                        if (wnimChatCreateBean.getCanReply() != null)
                            imMessage.setCanReply(wnimChatCreateBean.getCanReply());

                        if (null != wnimChatCreateBean.getEx() && !wnimChatCreateBean.getEx().isEmpty())
                            imMessage.setEx(wnimChatCreateBean.getEx());

                        // The chat screen is started with only a type and a chat id, so everything
                        // else it shows (peer, call number, header title and icons, reply flag,
                        // ex) has to be placed in this static field before openMessageWN runs.
                        // Each opener in this class overwrites it, so the last caller wins.
                        ChatSingleActivity.mIMMessage = imMessage;

                        // The id is narrowed to int before widening to long, so only ids within
                        // int range arrive unchanged; the DB row above uses String.valueOf of the
                        // full id.
                        openMessageWN(context, ConversationInfo.Type.SINGLE, (long) wnimChatCreateBean.getChatId().intValue());

                        ConversationInfo conversationInfo = new ConversationInfo();
                        conversationInfo.setImMessage(imMessage);

                        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                        responseBean.setData(conversationInfo);
                        if (callback != null)
                            callback.onSucc(responseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Needs no request because all conversation data comes from the caller. The row is cached, the
     * screen opened and the callback called synchronously, in that order.
     */
    public void openMessageSingleLIMIIM(Context context,
                                  String chatId, String operatorNo, String peerOperatorNo,
                                  String otherUserType, String nickname, String avatarUrl, WNIMOfflineMsgBean lastMessage, int unReadCount, String ex, boolean canReply, String callNum, String rightTitle, List<String> rightHeaderIcon, IMCallback<ResponseBean<ConversationInfo>> callback) {
        try {
            WNIMDBUtil.addIMChat(new WNIMChatBean(WNIMMessageLoader.ChatType.SINGLE_CHAT.getType(), operatorNo,
                    chatId, nickname, avatarUrl, unReadCount, lastMessage, ex, canReply, null, null), null);
        } catch (Exception exception) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
            }
        }

        IMMessage imMessage = new IMMessage();
        imMessage.setId(chatId);


        UserInfo fromUserInfo = new UserInfo();
        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
        imMessage.setUserInfoTo(fromUserInfo);

        UserInfo toUserInfo = new UserInfo();
        toUserInfo.setId(peerOperatorNo);
        toUserInfo.setOperatorNo(peerOperatorNo);
        toUserInfo.setName(nickname);
        toUserInfo.setAvatarUrl(avatarUrl);
        if (otherUserType != null && !otherUserType.isEmpty())
            toUserInfo.setType(otherUserType);
        imMessage.setUserInfoFrom(toUserInfo);

        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        imMessage.setIconHeaderRightList(rightHeaderIcon);

        imMessage.setCanReply(canReply);

        if (null != ex && !ex.isEmpty())
            imMessage.setEx(ex);

        ChatSingleActivity.mIMMessage = imMessage;

        // chatId must be numeric, or Long.valueOf throws after the row has already been cached.
        openMessageWN(context, ConversationInfo.Type.SINGLE, Long.valueOf(chatId));

        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setImMessage(imMessage);

        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
        responseBean.setData(conversationInfo);
        if (callback != null)
            callback.onSucc(responseBean);
    }


    public void createMessageSingle(Context context, String peerOperatorId, String peerOperatorNo, Businessline businessline, String orderNo,
                              String callNum,
                              IMCallback<ResponseBean<ConversationInfo>> callback) {
        String extra = "";
        // Extra JSON is sent only when there is a business line or a non-empty order number. For
        // example, GoNow with order "A1" sends {"businessLine":"GoNow","orderNo":"A1"}. With
        // neither, the empty string is sent.
        if (businessline != null || (orderNo != null && !orderNo.isEmpty())) {
            JsonObject jsonObject = new JsonObject();
            if (businessline != null)
                jsonObject.addProperty("businessLine", businessline.value);
            if (orderNo != null && !orderNo.isEmpty())
                jsonObject.addProperty("orderNo", orderNo);
            extra = jsonObject.toString();
        }
        WNIMMessageLoader.Companion.getInstance().chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, peerOperatorId, peerOperatorNo, extra)
                .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<WNIMChatCreateBean> b) {
                        WNIMChatCreateBean wnimChatCreateBean = b.getData();

                        try {
                            WNIMOfflineMsgBean wnimOfflineMsgBean = wnimChatCreateBean.getLastMessage();
                            WNIMDBUtil.addIMChat(new WNIMChatBean(wnimChatCreateBean.getChatType() == null ? WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() : Integer.valueOf(wnimChatCreateBean.getChatType()), wnimChatCreateBean.getOperatorNo() == null ? "" : wnimChatCreateBean.getOperatorNo(),
                                    String.valueOf(wnimChatCreateBean.getChatId()), wnimChatCreateBean.getNickname() == null ? "" : wnimChatCreateBean.getNickname(), wnimChatCreateBean.getAvatar() == null ? "" : wnimChatCreateBean.getAvatar(), wnimChatCreateBean.getUnReadCount(), wnimOfflineMsgBean, wnimChatCreateBean.getEx(), wnimChatCreateBean.getCanReply(), null, null), null);
                        } catch (Exception exception) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("createMessageSingle", "----缓存最新一条消息id---onNext-----Exception" + exception.getMessage());
                            }
                        }

                        IMMessage imMessage = new IMMessage();
                        imMessage.setId(""+wnimChatCreateBean.getChatId());

                        UserInfo fromUserInfo = new UserInfo();
                        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
                        imMessage.setUserInfoTo(fromUserInfo);

                        UserInfo toUserInfo = new UserInfo();
                        toUserInfo.setId(peerOperatorNo);
                        toUserInfo.setOperatorNo(peerOperatorNo);
                        toUserInfo.setName(wnimChatCreateBean.getNickname());
                        toUserInfo.setAvatarUrl(wnimChatCreateBean.getAvatar());
                        imMessage.setUserInfoFrom(toUserInfo);

                        if (wnimChatCreateBean.getCanReply() != null)
                            imMessage.setCanReply(wnimChatCreateBean.getCanReply());

                        if (null != wnimChatCreateBean.getEx() && !wnimChatCreateBean.getEx().isEmpty())
                            imMessage.setEx(wnimChatCreateBean.getEx());

                        if (callNum != null && !callNum.isEmpty())
                            imMessage.setCallNum(callNum);

                        ChatSingleActivity.mIMMessage = imMessage;

                        // A missing chat id opens the screen with 0 rather than failing; the id
                        // string above becomes "null" in that case.
                        openMessageWN(context, ConversationInfo.Type.SINGLE, wnimChatCreateBean.getChatId() == null ? 0L : (long) wnimChatCreateBean.getChatId().intValue());

                        ConversationInfo conversationInfo = new ConversationInfo();
                        conversationInfo.setImMessage(imMessage);

                        ResponseBean<ConversationInfo> responseBean = new ResponseBean<>();
                        responseBean.setData(conversationInfo);
                        if (callback != null)
                            callback.onSucc(responseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Opens an existing conversation without any request. For a group, the conversation id serves
     * as both chat id and group id. For a single chat, the peer is copied from the conversation's
     * own message, so that message and its userInfoFrom must be set.
     */
    public static void openMessageV2(Context context, ConversationInfo message, String callNum, String rightTitle) {
        IMMessage imMessage = new IMMessage();
        imMessage.setId(message.getId());

        UserInfo fromUserInfo = new UserInfo();
        fromUserInfo.setId(SharePreferenceUtils.getInstance().getUserNo());
        fromUserInfo.setAvatarUrl(GlobalVarUtils.INSTANCE.getUserInfo().getHeadURL());
        imMessage.setUserInfoTo(fromUserInfo);


        if (message.getType() == ConversationInfo.Type.SINGLE) {
            UserInfo toUserInfo = new UserInfo();
            toUserInfo.setId(message.getImMessage().getUserInfoFrom().getId());
            toUserInfo.setName(message.getImMessage().getUserInfoFrom().getName());
            toUserInfo.setAvatarUrl(message.getImMessage().getUserInfoFrom().getAvatarUrl());
            imMessage.setUserInfoFrom(toUserInfo);
        } else {
            imMessage.setGroupId(message.getId());
        }

        if (callNum != null && !callNum.isEmpty())
            imMessage.setCallNum(callNum);

        if (!TextUtils.isEmpty(rightTitle))
            imMessage.setRightTitle(rightTitle);

        ChatSingleActivity.mIMMessage = imMessage;

        // The conversation id must be numeric, or Long.valueOf throws before the screen opens.
        openMessageWN(context, message.getType(), Long.valueOf(imMessage.getId()));

    }

    /**
     * Only GROUP maps to a group screen. Any other type, including null, opens as a single chat.
     */
    private static void openMessageWN(Context context, ConversationInfo.Type type, Long chatId) {
        BMXMessage.MessageType messageType = BMXMessage.MessageType.Single;
        if (type == ConversationInfo.Type.GROUP) {
            messageType = BMXMessage.MessageType.Group;
        }
        ChatBaseActivity.startChatActivity(context, messageType, chatId);
    }

    /**
     * Appends the fetched page to the caller's list in place and re-sorts the whole list. The
     * caller's own entries are therefore mixed into the result.
     */
    public void conversationListLIMIIM(int page, int pageSize, List<ConversationInfo> data, IMCallback<ResponseList<ConversationInfo>> callback) {
        ResponseList<ConversationInfo> responseListWrapper = new ResponseList<>();
        if (IMServiceManager.mIsOpenLIMIIM) {
            conversationListLIMIIM(page, pageSize, new IMCallback<ResponseList<ConversationInfo>>() {
                @Override
                public void onSucc(ResponseList<ConversationInfo> responseList) {
                    data.addAll(responseList.getData());
                    // newest first
                    Collections.sort(data, (o1, o2) -> {
                        // A missing time counts as 0, so such entries sink to the end. For
                        // example, times "200", null and "100" end up ordered 200, 100, then the
                        // null one. A non-numeric time makes Long.parseLong throw inside the sort.
                        long tar1 = o1.getImMessage().getContent().getTime() != null ? Long.parseLong(o1.getImMessage().getContent().getTime()) : 0;
                        long tar2 = o2.getImMessage().getContent().getTime() != null ? Long.parseLong(o2.getImMessage().getContent().getTime()) : 0;
                        return Long.compare(tar2,tar1);
                    });
                    responseListWrapper.setData(data);
                    if (callback != null) callback.onSucc(responseListWrapper);
                }

                @Override
                public void onFail(String s) {
                    // When entries are already present, a failed fetch still reports success with
                    // those entries, so the caller sees its current list rather than an error.
                    if (!data.isEmpty()) {
                        responseListWrapper.setData(data);
                        callback.onSucc(responseListWrapper);
                    } else if (callback != null) callback.onFail(s);
                }

                @Override
                public void onError(String s) {
                    if (!data.isEmpty()) {
                        responseListWrapper.setData(data);
                        callback.onSucc(responseListWrapper);
                    } else if (callback != null) callback.onError(s);
                }
            });
        } else {
            // With the LIMI IM switch off, the wrapper is returned without setting any data.
            callback.onSucc(responseListWrapper);
        }
    }
}
