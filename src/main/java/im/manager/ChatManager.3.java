package im.manager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.chaos.net_utils.net.BaseListData;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMChatBean;
import com.chaos.rpc.bean.WNIMMemberInfo;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.chaos.rpc.bean.WNIMUserBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.IMMessageContent;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;
import top.maxim.im.common.utils.AppContextUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * Implements ChatManagerIF for the server-side chat list. Results are always handed to callbacks
 * on the main thread through mainHandler.
 */
public class ChatManager implements ChatManagerIF {
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread the
     * response or the background pass arrived on.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Picks the key read from a group's "groupName" JSON. Any value other than "zh-CN" or "km-KH"
     * reads the "en-US" key.
     */
    public String lang = "en-US";

    // Loads the remote conversation list, builds display entries (naming group chats by business type
    // and current project), then refreshes cached user data on a background thread before delivering.
    public void conversationListLIMIIM(int skip, int limit, IMCallback<ResponseList<ConversationInfo>> callback) {
        // Without an operator number the server is never called and the caller gets a successful
        // empty list. The callback may be null on this path only.
        String operatorNo = SharePreferenceUtils.getInstance().getUserNo();
        if (operatorNo == null || operatorNo.isEmpty()) {
            ResponseList<ConversationInfo> list = new ResponseList<>();
            list.setData(new ArrayList<>());
            if (callback != null) {
                callback.onSucc(list);
            }
            return;
        }
        WNIMMessageLoader.Companion.getInstance().chatList(operatorNo, skip, limit)
                .subscribe(new Observer<BaseResponse<BaseListData<WNIMChatBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListData<WNIMChatBean>> response) {

                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("ChatManager", "conversationListWOWNOWIM----size:"+(response.getData() == null ? 0 : response.getData().getList().size()));
                        }
                        // Collects only conversations that carry a last message (see the check
                        // further down). Chats without one are dropped from the result and only
                        // logged.
                        List<ConversationInfo> list1 = new ArrayList<>();
                        for (WNIMChatBean m : response.getData().getList()) {
                            ConversationInfo c = new ConversationInfo();
                            c.setLastMessage(m.getLastMessage());

                            c.setWNIMMessage(true);
                            c.setId(m.getId());
                            // For single chats id and conId are both the chat id. The group branch
                            // below swaps id for the peer id but keeps conId as the chat id.
                            c.setConId(m.getId());
                            c.setName(m.getNickname());
                            c.setIcon(m.getAvatar());
                            c.setEx(m.getEx());
                            // The unread count is passed on as a string and defaults to "0" when
                            // the server omits it.
                            c.setUnreadNumber(m.getUnReadCount() == null ? "0" : m.getUnReadCount().toString());
                            // A missing canReply flag counts as true, so replying is allowed
                            // unless the server explicitly sends false.
                            c.setCanReply(m.getCanReply() == null || m.getCanReply());
                            IMMessage lastMessage = new IMMessage();
                            // Only type 2 is a group. A null or any other type is treated as a
                            // single chat.
                            if (m.getType() != null && m.getType() == 2) {
                                c.setId(m.getPeerId());
                                c.setConId(m.getId());
                                c.setType(ConversationInfo.Type.GROUP);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(m.getPeerId());
                                userInfo.setName(m.getNickname());
                                // There are two naming paths for groups. With members and ex, the
                                // name is built from which roles are actually present. With ex but
                                // no members, fixed role titles are used. With no ex, the server
                                // nickname stays.
                                if (m.getMemberInfoList() != null && !m.getMemberInfoList().isEmpty()
                                        && m.getEx() != null && !m.getEx().isEmpty()) {
                                    try {
                                        String ex = m.getEx();
                                        JSONObject exJson = new JSONObject(ex);
                                        // A missing bizType reads as 0, which matches no branch
                                        // below, so the name stays the server nickname.
                                        int bizType = exJson.optInt("bizType", 0);
                                        String groupName = "";
                                        // Any failure here leaves groupName as "": a missing key,
                                        // a value that is not JSON, or a missing language key.
                                        // There is no fallback to another language.
                                        try {
                                            String groupNameJsonStr = exJson.getString("groupName");
                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                Log.d("ChatManager", "conversationListWOWNOWIM----groupNameJson:"+groupNameJsonStr);
                                            }
                                            // groupName holds a JSON object keyed by language tag
                                            JSONObject groupNameJson = new JSONObject(groupNameJsonStr);
                                            // Reads lang through ChatManager.getInstance(), not
                                            // through this object's field.
                                            String lang = ChatManager.getInstance().lang;
                                            if (Objects.equals(lang, "zh-CN")) {
                                                groupName = groupNameJson.getString("zh-CN");
                                            } else {
                                                if (Objects.equals(lang, "km-KH")) {
                                                    groupName = groupNameJson.getString("km-KH");
                                                } else {
                                                    groupName = groupNameJson.getString("en-US");
                                                }
                                            }
                                        } catch (Exception e1) {
                                        }

                                        String mobileTail = null;
                                        // The tail is a localized label plus the last four
                                        // characters, e.g. "012345678" gives "5678". Numbers
                                        // shorter than four characters get no tail at all.
                                        if (m.getReceiverMobile() != null && m.getReceiverMobile().length() >= 4) {
                                            mobileTail = getStringByLang(R.string.im_list_mobile_last)+m.getReceiverMobile().substring(m.getReceiverMobile().length() - 4);
                                        }
                                        String merchantNickname = null;
                                        String riderNickname = null;
                                        String customerNickname = null;
                                        String userNickname = null;
                                        // A non-null nickname variable means "this role is in the
                                        // group". A null personal nickname is mapped to "" so the
                                        // role still counts as present. A later member with the
                                        // same role overwrites an earlier one.
                                        for (WNIMMemberInfo m1 : m.getMemberInfoList()) {
                                            String m1Nickname = m1.getPersonalNickname() == null ? "" : m1.getPersonalNickname();
                                            if (Objects.equals(m1.getRole(), "YUMNOW_USER")) {
                                                userNickname = m1Nickname;
                                            } else if (Objects.equals(m1.getRole(), "YUMNOW_RIDER")) {
                                                riderNickname = m1Nickname;
                                            } else if (Objects.equals(m1.getRole(), "YUMNOW_MERCHANT")) {
                                                merchantNickname = m1Nickname;
                                            } else if (Objects.equals(m1.getRole(), "CUSTOMER")) {
                                                customerNickname = m1Nickname;
                                            }
                                        }
                                        String customerServiceName = getStringByLang(R.string.im_group_name_customer_service);
                                        String riderName = getStringByLang(R.string.im_group_name_rider);
                                        String customerName = getStringByLang(R.string.im_group_name_customer);
                                        String customerNameV2 = getStringByLang(R.string.im_group_name_customer_v2);
                                        if (bizType == 1) {
                                            if (!groupName.isEmpty()) {
                                                customerServiceName = customerServiceName + "(" + groupName + ")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 2) {
                                            if (mobileTail != null) {
                                                // With labels "CS" and "Customer" and tail "…5678",
                                                // this yields "CS(Customer(…5678))".
                                                customerServiceName = customerServiceName+"("+customerName+"("+ mobileTail +"))";
                                            } else {
                                                customerServiceName = customerServiceName+"("+customerName+")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 3) {
                                            // For bizType 3 the result depends on the app flavour.
                                            // Projects not listed get an empty name.
                                            if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                if (userNickname != null && customerNickname != null) {
                                                    if (mobileTail != null) {
                                                        customerServiceName = customerName + "(" + mobileTail + ")" + "\u3001" + customerServiceName;
                                                    } else {
                                                        customerServiceName = customerName + "\u3001" + customerServiceName;
                                                    }
                                                } else {
                                                    if (mobileTail != null) {
                                                        customerServiceName = customerName + "(" + mobileTail + ")";
                                                    } else {
                                                        customerServiceName = customerName;
                                                    }
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_USER || IMServiceManager.mProject == RpcService.Project.QUANERA) {
                                                if (riderNickname != null && customerNickname != null) {
                                                    customerServiceName = riderName + "\u3001" + customerServiceName;
                                                    if (!groupName.isEmpty()) {
                                                        customerServiceName = customerServiceName + "(" + groupName + ")";
                                                    }
                                                } else {
                                                    customerServiceName = riderName;
                                                    if (!groupName.isEmpty()) {
                                                        customerServiceName = customerServiceName + "(" + groupName + ")";
                                                    }
                                                }
                                            } else {
                                                // Any project not handled above ends up with an
                                                // empty conversation name.
                                                customerServiceName = "";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 4) {
                                            if (mobileTail != null) {
                                                customerServiceName = customerServiceName+"(" + mobileTail + ")";
                                            }
                                            c.setName(customerServiceName);
                                            userInfo.setName(customerServiceName);
                                        } else if (bizType == 5) {
                                            if (IMServiceManager.mProject == RpcService.Project.QUANERA || IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                                if (riderNickname != null && merchantNickname != null && customerNickname != null) {
                                                    // With rider, merchant and customer service all
                                                    // present, the result has the shape
                                                    // "Rider、<groupName>、CS".
                                                    groupName = riderName + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                } else if (merchantNickname != null && customerNickname != null) {
                                                    groupName = groupName + "\u3001" + customerServiceName;
                                                } else if (merchantNickname != null && riderNickname != null) {
                                                    groupName = riderName + "\u3001" + groupName;
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                if (userNickname != null && merchantNickname != null && customerNickname != null) {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                    } else {
                                                        groupName = customerNameV2 + "\u3001" + groupName + "\u3001" + customerServiceName;
                                                    }
                                                } else if (userNickname != null && merchantNickname != null) {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + groupName;
                                                    } else {
                                                        groupName = customerNameV2 + "\u3001" + groupName;
                                                    }
                                                }
                                            } else if (IMServiceManager.mProject == RpcService.Project.TO_MERCHANT || IMServiceManager.mProject == RpcService.Project.TO_MERCHANT_POS) {
                                                if (userNickname != null && riderNickname != null && customerNickname != null) {
                                                    // The tail-less form is built first and replaced
                                                    // when a mobile tail exists. Only one of the two
                                                    // assignments survives.
                                                    groupName = customerNameV2 + "\u3001" + riderName + "\u3001" + customerServiceName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + riderName + "\u3001" + customerServiceName;
                                                    }
                                                } else if (userNickname != null && riderNickname != null) {
                                                    groupName = customerNameV2 + "\u3001" + riderName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + riderName;
                                                    }
                                                } else if (userNickname != null && customerNickname != null) {
                                                    groupName = customerNameV2 + "\u3001" + customerServiceName;
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")" + "\u3001" + customerServiceName;
                                                    }
                                                } else {
                                                    if (mobileTail != null) {
                                                        groupName = customerNameV2 + "(" + mobileTail + ")";
                                                    } else {
                                                        groupName = customerNameV2;
                                                    }
                                                }
                                            }
                                            c.setName(groupName);
                                            userInfo.setName(groupName);
                                        }
                                    } catch (JSONException e) {
                                    }
                                } else {
                                    // This path runs when there is no member list. Role presence
                                    // is unknown here, so every role title for the bizType is
                                    // shown.
                                    if (m.getEx() != null && !m.getEx().isEmpty()) {
                                        try {
                                            String ex = m.getEx();
                                            JSONObject exJson = new JSONObject(ex);
                                            int bizType = exJson.optInt("bizType", 0);
                                            String groupName = "";
                                            try {
                                                String groupNameJsonStr = exJson.getString("groupName");
                                                if (IMServiceManager.mIsLIMIIMDebug) {
                                                    Log.d("ChatManager", "conversationListWOWNOWIM----groupNameJson:"+groupNameJsonStr);
                                                }
                                                // groupName holds a JSON object keyed by language tag
                                                JSONObject groupNameJson = new JSONObject(groupNameJsonStr);
                                                String lang = ChatManager.getInstance().lang;
                                                if (Objects.equals(lang, "zh-CN")) {
                                                    groupName = groupNameJson.getString("zh-CN");
                                                } else {
                                                    if (Objects.equals(lang, "km-KH")) {
                                                        groupName = groupNameJson.getString("km-KH");
                                                    } else {
                                                        groupName = groupNameJson.getString("en-US");
                                                    }
                                                }
                                            } catch (Exception e1) {
                                            }
                                            if (bizType == 1 || bizType == 2) {
                                                String groupLang = getStringByLang(R.string.im_group_customer_default_title);
                                                if (!groupName.isEmpty()) {
                                                    groupLang = groupLang + "(" + groupName + ")";
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 3) {
                                                String groupLang = getStringByLang(R.string.im_group_name_rider)+"、"+getStringByLang(R.string.im_group_name_customer_service);
                                                if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer)+"、"+getStringByLang(R.string.im_group_name_customer_service);
                                                }
                                                if (!groupName.isEmpty()) {
                                                    groupLang = groupLang + "(" + groupName + ")";
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 4) {
                                                String groupLang = getStringByLang(R.string.im_group_customer_default_title);
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            } else if (bizType == 5) {
                                                String groupLang = "";
                                                if (IMServiceManager.mProject == RpcService.Project.QUANERA || IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                                    groupLang = getStringByLang(R.string.im_group_name_rider) + "、" + getStringByLang(R.string.im_group_name_merchant) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                    if (!groupName.isEmpty()) {
                                                        groupLang = groupLang + "(" + groupName + ")";
                                                    }
                                                } else if (IMServiceManager.mProject == RpcService.Project.TO_MERCHANT || IMServiceManager.mProject == RpcService.Project.TO_MERCHANT_POS) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer) + "、" + getStringByLang(R.string.im_group_name_rider) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                                    groupLang = getStringByLang(R.string.im_group_name_customer) + "、" + getStringByLang(R.string.im_group_name_merchant) + "、" + getStringByLang(R.string.im_group_name_customer_service);
                                                    if (!groupName.isEmpty()) {
                                                        groupLang = groupLang + "(" + groupName + ")";
                                                    }
                                                }
                                                c.setName(groupLang);
                                                userInfo.setName(groupLang);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                userInfo.setAvatarUrl(m.getAvatar());
                                lastMessage.setUserInfoFrom(userInfo);
                                // The member list is passed along with the sender info so later
                                // display code can see the group roles.
                                lastMessage.setMemberInfoList(m.getMemberInfoList());
                            } else {
                                c.setType(ConversationInfo.Type.SINGLE);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(m.getPeerId());
                                userInfo.setName(m.getNickname());
                                userInfo.setAvatarUrl(m.getAvatar());
                                lastMessage.setUserInfoFrom(userInfo);
                            }
                            // Only chats with a last message are added to the result and cached.
                            // This is why list1 can be shorter than the server page.
                            if (m.getLastMessage() != null) {
                                WNIMOfflineMsgBean lastMessageBean = m.getLastMessage();
                                IMMessageContent content = new IMMessageContent();
                                // A missing timestamp is shown as time "0".
                                content.setTime(lastMessageBean == null || lastMessageBean.getTimestamp() == null ? "0" : lastMessageBean.getTimestamp().toString());
                                content.setText("");
                                lastMessage.setType(IMMessage.ContentType.Text);

                                String text = lastMessageBean == null ? "" : lastMessageBean.getContent();
                                lastMessage.setId(lastMessageBean == null ? "" : String.valueOf(lastMessageBean.getMessageId()));
                                // A missing category is treated as TEXT.
                                int category = MessageRequest.Category.TEXT.getValue();
                                if (lastMessageBean != null && lastMessageBean.getCategory() != null) {
                                    category = lastMessageBean.getCategory();
                                }
                                // Text content is JSON shaped like {"text": ..., "ex": "<JSON
                                // string>"}. If the outer parse fails, the preview is "". If only
                                // ex fails to parse, the plain text is kept.
                                if (category == MessageRequest.Category.TEXT.getValue()) {
                                    String content2 = null;
                                    try {
                                        content2 = "";
                                        JSONObject contentJson = new JSONObject(text);
                                        content2 = contentJson.optString("text", "");
                                        if (contentJson.has("ex")) {
                                            String ex = contentJson.optString("ex");
                                            JSONObject exJson = new JSONObject(ex);
                                            if (exJson.has("type")) {
                                                String type = exJson.optString("type", "");
                                                // The four voice-call event types show a call label
                                                // instead of their text. A fixed fallback string is
                                                // used when no Context is available.
                                                if (type.equals("voiceCall") || type.equals("voiceCallReject")
                                                        || type.equals("voiceCallCancel") || type.equals("voiceCallTimeout")) {
                                                    Context context = IMServiceManager.mContext;
                                                    if (context == null) {
                                                        content2 = "[语音通话]";
                                                    } else {
                                                        content2 = context.getResources()
                                                                .getString(R.string.im_message_type_phone_call);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    content.setText(content2);
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.IMAGE.getValue()) {
                                    // Only IMAGE gets the Image content type. Other media keep
                                    // type Text and show a localized placeholder.
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_photo));
                                    lastMessage.setType(IMMessage.ContentType.Image);
                                } else if (category == MessageRequest.Category.VOICE.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_voice));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.VIDEO.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_video));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.FILE.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_file));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else if (category == MessageRequest.Category.LOCATION.getValue()) {
                                    content.setText(AppContextUtils.getAppContext().getResources().getString(R.string.im_message_type_location));
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                } else {
                                    // For an unknown category the raw content string is shown as
                                    // the preview.
                                    content.setText(text);
                                    lastMessage.setType(IMMessage.ContentType.Text);
                                }
                                lastMessage.setContent(content);
                                c.setImMessage(lastMessage);

                                list1.add(c);

                                // Called only for listed conversations, and before the background
                                // pass below reads chat rows with findChatById.
                                WNIMDBUtil.addIMChat(m, null);
                            } else {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("ChatManager", "conversationListWOWNOWIM----lastMessage is null");
                                }
                            }

                        }
                        // Runs off the main thread because the Room queries and blockingFirst()
                        // network calls below block. The callback is posted back to the main
                        // thread afterwards.
                        new Thread(() -> {
                            try {
                                for (int i = 0; i < list1.size(); i++) {
                                    ConversationInfo info = list1.get(i);
                                    // Only single chats are enriched. For these, getId() is still
                                    // the chat id used as the database key.
                                    if (info.isWNIMMessage() && info.getType() == ConversationInfo.Type.SINGLE) {
                                        // A chat with no stored row is left exactly as the server
                                        // sent it.
                                        WNChat model = RoomDBHelper.getDatabaseInstance(IMServiceManager.mContext).getWNChatDto().findChatById(info.getId());
                                        if (model != null) {
                                            // refresh cached user data when missing or stale
                                            if (model.userAppId == null || System.currentTimeMillis() - model.userInfoUpdateTime > IMServiceManager.mTimeMillisUpdateUserInfo) {
                                                String operatorNo = info.getImMessage().getUserInfoFrom().getId();
                                                // One blocking request per stale chat, made one
                                                // after another, so many stale chats delay delivery
                                                // of the whole list.
                                                BaseResponse<WNIMUserBean> userInfo = WNIMMessageLoader.Companion.getInstance().findByOperatorNo(operatorNo).subscribeOn(Schedulers.io()).blockingFirst();
                                                if (userInfo.getData() != null) {
                                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                                        Log.d("ChatManager", "conversationListWOWNOWIM----update userInfo for operatorNo:" + info.getImMessage().getUserInfoFrom().getId()+"m.userAppId:" + model.userAppId);
                                                    }
                                                    // The update time only moves when data came back. A
                                                    // failed fetch leaves the row stale, and it is
                                                    // retried on the next listing.
                                                    model.userInfoUpdateTime = System.currentTimeMillis();
                                                    model.userInfo = userInfo.getData().getUserInfo();
                                                    model.userAppId = userInfo.getData().getAppId();
                                                    model.userMobile = userInfo.getData().getMobile();
                                                    model.nickname = userInfo.getData().getNickname();
                                                    model.avatar = userInfo.getData().getAvatar();
                                                    RoomDBHelper.getDatabaseInstance(IMServiceManager.mContext).getWNChatDto().insertChat(model);
                                                }
                                            }
                                            // Uses the freshly fetched app id or, if no refresh
                                            // happened, the cached one to decide how to relabel
                                            // the chat.
                                            String userType = RpcService.getUserType(model.userAppId);
                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                Log.d("ChatManager", "conversationListWOWNOWIM----set userInfo for operatorNo:" + info.getImMessage().getUserInfoFrom().getId()
                                                        + ", userType:" + userType
                                                        + ", m.userAppId:" + model.userAppId
                                                        + ", m.userInfo:" + model.userInfo
                                                        + ", m.userMobile:" + model.userMobile
                                                        + ", m.avatar:" + model.avatar
                                                        + ", m.nickname:" + model.nickname
                                                );
                                            }
                                            // For drivers, the name and avatar come from the
                                            // userInfo JSON. Empty values keep what the server
                                            // sent. The name is set only on the sender, while the
                                            // avatar also replaces the conversation icon.
                                            if (userType.equals(UserManager.USER_TYPE_DRIVER)) {
                                                try {
                                                    JSONObject userInfo = new JSONObject(model.userInfo);
                                                    String userInfoRealName = userInfo.optString("name", "");
                                                    String userInfoRealAvatar = userInfo.optString("avatar", "");

                                                    UserInfo infoFrom = info.getImMessage().getUserInfoFrom();
                                                    if (!userInfoRealName.isEmpty()) {
                                                        infoFrom.setName(userInfoRealName);
                                                    }
                                                    if (!userInfoRealAvatar.isEmpty()) {
                                                        infoFrom.setAvatarUrl(userInfoRealAvatar);
                                                        info.setIcon(userInfoRealAvatar);
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }
                                            // For shops, the cached nickname and avatar override
                                            // both the sender and the conversation entry.
                                            if (userType.equals(UserManager.USER_TYPE_SHOP)) {
                                                UserInfo infoFrom = info.getImMessage().getUserInfoFrom();
                                                if (!model.nickname.isEmpty()) {
                                                    infoFrom.setName(model.nickname);
                                                    info.setName(model.nickname);
                                                }
                                                if (!model.avatar.isEmpty()) {
                                                    infoFrom.setAvatarUrl(model.avatar);
                                                    info.setIcon(model.avatar);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                            }
                            ResponseList<ConversationInfo> list = new ResponseList<>();
                            list.setData(list1);
                            // Delivery is always posted to the main thread, after all enrichment
                            // is finished.
                            mainHandler.post(() -> {
                                callback.onSucc(list);
                            });
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are also posted to the main thread, passing only the throwable's
                        // message.
                        mainHandler.post(() -> {
                            callback.onError(e.getMessage());
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
