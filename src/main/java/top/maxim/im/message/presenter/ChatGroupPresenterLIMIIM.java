/*
 * Drives the header, quick replies, call popups and customer-service application flow of an order
 * group chat, on top of the base chat presenter. Once setChatInfo supplies a group id, groupFind
 * loads the group. initHeaderAndBottomButtonWithData then reads the group's ext JSON to pick a
 * localized title and, by bizType and the app's project, the header avatars, right-hand buttons,
 * invite banner and bottom chips. Group, IM-info, rider and merchant lookups are cached per
 * presenter and are not keyed by order. Server replies arrive through RxJava observers or
 * IMCallback callbacks that then update the view, and onDestroyPresenter releases the shared
 * disposables and the push listener.
 */
package top.maxim.im.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.Businessline;
import com.chaos.rpc.bean.GroupFindBean;
import com.chaos.rpc.bean.IMInfoBean;
import com.chaos.rpc.bean.LauncherPageConfigBean;
import com.chaos.rpc.bean.PhoneBean;
import com.chaos.rpc.bean.QuicklyReplyCommonBean;
import com.chaos.rpc.bean.RiderInfoBean;
import com.chaos.rpc.bean.WNIMGroupMemberBean;
import com.chaos.rpc.bean.WNIMMerchantBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.common.IMEvent;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.MessageRequest;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import im.manager.ChatManager;
import im.manager.IMServiceManager;
import im.manager.UserManager;

import io.openim.android.sdk.models.GroupInfo;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.bean.CommonMessageBean;
import top.maxim.im.common.bean.TitleHeaderBean;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.common.view.Header;
import top.maxim.im.message.contract.ChatGroupContract;
import top.maxim.im.message.view.ChatSingleActivity;
import top.maxim.im.message.view.ContactInformationPopupView;
import top.maxim.im.message.view.ContactPhonePopupView;
import top.maxim.im.message.view.MerchantPhoneVoiceCallPopupView;
import top.maxim.im.message.view.PhoneVoiceCallPopupView;

public class ChatGroupPresenterLIMIIM extends ChatBasePresenterLIMIIM implements ChatGroupContract.Presenter {
    private final int AT_REQUEST = 2000;
    private ChatGroupContract.Model mModel;
    private final ChatGroupContract.View mView;

    private Map<String, String> mAtMap;

    private List<Long> mMemberIdList;
    /**
     * Gate read by ackMessage. It stays false until setGroupAck(true), so read acks are not
     * forwarded by default.
     */
    private boolean mShowAckRead = false;

    /**
     * Cache for groupFind. Once set, every later groupFind call returns it without a request,
     * whatever team id is passed.
     */
    private GroupFindBean mGroupFindBean;

    /**
     * Cache for getIMInfo, filled by the first response. It is public, so code outside this class
     * can read or replace it.
     */
    public IMInfoBean mIMInfoBean;

    /**
     * Cache for riderInfoByOrderNo. It is filled from the first response and reused for any order
     * number.
     */
    private RiderInfoBean mRiderInfoBean;

    /**
     * Cache for userMerchantQueryByOrderNo. customerApplyCreate also reads merchant data through
     * it.
     */
    private WNIMMerchantBean mWNIMMerchantBean;

    /**
     * Holds only the most recent getIMInfo subscription. A new request overwrites it, so
     * onDestroyPresenter disposes just that one.
     */
    private Disposable mGetIMInfoDisposable;

    /**
     * Holds only the most recent quick-reply subscription, replaced on each initReplyList call.
     */
    private Disposable mQuicklyReplyGetByChatDp;

    /**
     * Collects the group, rider, merchant, config and application-check subscriptions so that they
     * all end together on destroy.
     */
    private final CompositeDisposable mRequestDisposables = new CompositeDisposable();

    /**
     * Registers itself as the view's presenter, then hands the view and the model field to the
     * base presenter. No chat data is loaded until setChatInfo runs.
     */
    public ChatGroupPresenterLIMIIM(ChatGroupContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        setChatBaseView(mView, mModel);
    }

    /**
     * Rebuilds the header when a pushed message for this chat has content containing
     * "customerInvite". Messages for other chats, and messages whose chatId is null, are ignored.
     * groupFind is cached, so only the application check and member lookups run again.
     */
    private final LIMIIMClient.PushMessageCallback pushMessageCallback = (id, message) -> {
        if (message != null && message.chatId != null && message.chatId == mChatId) {
            if (message.content.contains("customerInvite")) {
                // 展示聊天室标题
                if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getGroupId() != null) {
                    initHeaderAndBottomButton(ChatSingleActivity.mIMMessage.getGroupId());
                }
            }
        }
    };

    /**
     * Unregisters the push callback so pushes stop reaching this view. The latest IM-info and
     * quick-reply subscriptions and the config, group, rider, merchant and application-check
     * requests are disposed.
     */
    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        IMEvent.getInstance().removePushMessageCallbacks(pushMessageCallback);
        if (mGetIMInfoDisposable != null) {
            mGetIMInfoDisposable.dispose();
        }
        if (mQuicklyReplyGetByChatDp != null) {
            mQuicklyReplyGetByChatDp.dispose();
        }
        // A disposed CompositeDisposable stays disposed, so any request that subscribes after this
        // point is disposed as soon as it is added.
        mRequestDisposables.dispose();

    }

    @Override
    public void setChatInfo(BMXMessage.MessageType type, long chatId, long currentUserId) {
        // super runs first. The header and push code below read mChatId when they compare pushes
        // and send requests.
        super.setChatInfo(type, chatId, currentUserId);
        if (ChatSingleActivity.mIMMessage != null) {
            if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getGroupId() != null) {
                // Header setup and push registration happen only when the opening message carries
                // a group id. Without one, neither runs.
                initHeaderAndBottomButton(ChatSingleActivity.mIMMessage.getGroupId());
                // 注册推送消息监听
                IMEvent.getInstance().addPushMessageCallbacks(pushMessageCallback);
            }
        }
    }

    /**
     * 更新聊天室标题按钮
     *
     * @param teamID
     */
    private void initHeaderAndBottomButtonWithData(String teamID, String ext, String defaultGroupName, String groupHeadUrl) {
        // Without a view nothing can be drawn, and the early return also skips every request
        // below.
        if (mView == null) return;
        // Selects the plain-title path at the end. It starts true and turns false only after the
        // group name and orderNo have parsed, so bad or missing ext JSON falls back to the plain
        // title.
        boolean isCommon = true;
        List<String> rightList = new ArrayList<>();
        String groupName = defaultGroupName;
        // A null ext skips the JSON block entirely, leaving groupName as the server's default name
        // and isCommon true.
        if (ext != null) {
            try {
                JSONObject extJson = new JSONObject(ext);
                // The groupName value in ext is itself a JSON string that is parsed a second time.
                // getString throws when the key is missing, which jumps to the catch with isCommon
                // still true.
                String groupNameJsonStr = extJson.getString("groupName");
                JSONObject groupNameJson = new JSONObject(groupNameJsonStr);
                String lang = ChatManager.getInstance().lang;
                // Picks the translation for the current language. zh-CN and km-KH use their own
                // keys, any other value uses en-US, and a missing key falls back to the default
                // group name. For example, lang "fr-FR" with {"en-US":"Order chat"} gives "Order
                // chat".
                if (Objects.equals(lang, "zh-CN")) {
                    groupName = groupNameJson.optString("zh-CN", defaultGroupName);
                } else if (Objects.equals(lang, "km-KH")) {
                    groupName = groupNameJson.optString("km-KH", defaultGroupName);
                } else {
                    groupName = groupNameJson.optString("en-US", defaultGroupName);
                }
                // orderNo must be present. If it is missing, the exception comes after groupName
                // has already been localized, so the plain path then shows the localized name.
                String orderNo = extJson.getString("orderNo");

                // A missing bizType reads as 0, which reaches the default branch and the plain
                // title.
                int bizType = extJson.optInt("bizType", 0);
                // Header buttons are passed as drawable resource ids turned into strings. This
                // single entry is the hotline phone icon used by bizTypes 1, 2 and 4; cases 3 and
                // 5 clear and replace it.
                rightList.add(R.drawable.customer_servcie_phone + "");
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatGroupPresenter", "initHeaderAndBottomButtonWithData----bizType：" + bizType);
                }
                // Cleared before the switch so that a branch-specific header wins; the default
                // branch sets it back to true. An exception thrown after this line leaves isCommon
                // false, so the plain title is not drawn either.
                isCommon = false;
                switch (bizType) {
                    // bizTypes 1 and 4 run the same steps: default title, an automatic application
                    // if none exists, the hotline button, and the quick replies.
                    case 1:
                        mView.setHeadTitle(mView.getContext().getString(R.string.im_group_customer_default_title));
                        submitCustomerApply(orderNo, bizType, String.valueOf(mChatId));
                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Big, (context, text, position) -> {
                            showCustomerServicePhone(context);
                        });
                        // 获取快捷回复列表
                        initReplyList();
                        break;
                    // bizType 2: tapping the phone button loads rider info and then merchant info,
                    // both cached after the first tap, before showing the rider, store and
                    // receiver dialog.
                    case 2:
                        mView.setHeadTitle(mView.getContext().getString(R.string.im_group_customer_default_title));
                        submitCustomerApply(orderNo, bizType, String.valueOf(mChatId));
                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Big, (context, text, position) -> {
                            riderInfoByOrderNo(orderNo, wnimRiderBean -> {
                                userMerchantQueryByOrderNo(orderNo, merchantBean -> {
                                    riderInfoByOrderNoPopUp(context, wnimRiderBean, merchantBean);
                                });
                            });
                        });
                        // 获取快捷回复列表
                        initReplyList();
                        break;
                    // bizType 3 waits for the application check. Everything after it, including
                    // the member lookup and the buttons, depends on whether an application already
                    // exists.
                    case 3:
                        String operatorNo = SharePreferenceUtils.getInstance().getOperatorNoWN();
                        customerApplyExist(operatorNo, orderNo, bizType, isExist -> {
                            // 获取快捷回复列表
                            if (!isExist) {
                                initReplyList();
                            }
                            getLIMIIMUser(teamID, wnimGroupMemberBeans -> {
                                // For the user app, the header always shows the rider avatar, plus
                                // the customer-service avatar once the group has more than two
                                // members. For example, three members give two avatars.
                                if (IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                    List<TitleHeaderBean> list = new ArrayList<>();
                                    list.add(new TitleHeaderBean(R.drawable.ic_avatar_rider_im, "", mView.getContext().getResources().getString(R.string.im_header_type_rider)));
                                    if (wnimGroupMemberBeans.size() > 2) {
                                        list.add(new TitleHeaderBean(R.drawable.im_header_type_customer_service, "", null));
                                    }
                                    mView.setHeadList(list);

                                    // With an application, the title is a single space, hiding the
                                    // group name. Otherwise the left title is the nickname of the
                                    // first member who is not the current operator, or empty if
                                    // every member is the operator.
                                    if (isExist) {
                                        // 不显示群名称
                                        mView.setHeadTitle(" ");
                                    } else {
                                        mView.setHeadList(list);

                                        String nickName = "";
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (!nimGroupMemberBean.getMemberId().equals(SharePreferenceUtils.getInstance().getOperatorNoWN())) {
                                                nickName = nimGroupMemberBean.getNickname();
                                                break;
                                            }
                                        }
                                        mView.setHeadTitleLeft(nickName);
                                    }

                                } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                    // For the delivery app, the avatar comes from the first member
                                    // other than the operator whose avatar starts with "http". If
                                    // none does, a placeholder is used, and more than two members
                                    // again add the customer-service avatar.
                                    List<TitleHeaderBean> list = new ArrayList<>();
                                    for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                        if (!nimGroupMemberBean.getMemberId().equals(SharePreferenceUtils.getInstance().getOperatorNoWN())
                                                && nimGroupMemberBean.getAvatar() != null && nimGroupMemberBean.getAvatar().startsWith("http")) {
                                            list.add(new TitleHeaderBean(0, nimGroupMemberBean.getAvatar(), null));
                                            break;
                                        }
                                    }
                                    if (list.isEmpty()) {
                                        list.add(new TitleHeaderBean(R.drawable.ic_avatar_placeholder_im, "", null));
                                    }

                                    if (wnimGroupMemberBeans.size() > 2) {
                                        list.add(new TitleHeaderBean(R.drawable.im_header_type_customer_service, "", null));
                                    }
                                    mView.setHeadList(list);

                                    if (isExist) {
                                        // 不显示群名称
                                        mView.setHeadTitle(" ");
                                    } else {
                                        String nickName = "";
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (!nimGroupMemberBean.getMemberId().equals(SharePreferenceUtils.getInstance().getOperatorNoWN())) {
                                                nickName = nimGroupMemberBean.getNickname();
                                                break;
                                            }
                                        }
                                        mView.setHeadTitleLeft(nickName);
                                    }

                                }
                            });

                            // Replaces the hotline entry with two buttons: voice call at position
                            // 0 and customer contact at position 1. This runs in the
                            // application-check callback and does not wait for the member lookup
                            // above.
                            rightList.clear();
                            rightList.add(R.drawable.im_header_phone_voicecall_icon + "");
                            rightList.add(R.drawable.im_header_customer_icon + "");
                            mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (context, text, position) -> {
                                // Position 0 calls the other side of the order: the rider from the
                                // user app and the user from the delivery app. Other projects do
                                // nothing on this tap.
                                if (position == 0) {
                                    if (IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                        showRiderCallPopup(orderNo, context);
                                    } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                        showUserCallPopup(orderNo, context);
                                    }
                                } else if (position == 1) {
                                    showCustomerContactPopup(context, orderNo, bizType);
                                }
                            });
                            // Without an application, an invite banner is shown. Tapping it
                            // creates one, then hides the banner, sends the invite text and clears
                            // the quick-reply list.
                            if (!isExist) {
                                mView.showInviteCustomer(true, () -> {
                                    customerApplyCreate(orderNo, bizType, String.valueOf(mChatId), (teamId, orderType, customerId) -> {
                                        mView.showInviteCustomer(false, null);

                                        sendCustomerInviteMessage();
                                        mView.setReplyList(null);
                                    });
                                });
                            } else {
                                mView.showInviteCustomer(false, null);
                            }
                        });
                        break;
                    case 4:
                        mView.setHeadTitle(mView.getContext().getString(R.string.im_group_customer_default_title));
                        submitCustomerApply(orderNo, bizType, String.valueOf(mChatId));
                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Big, (context, text, position) -> {
                            showCustomerServicePhone(context);
                        });
                        // 获取快捷回复列表
                        initReplyList();
                        break;
                    // bizType 5 also waits for the application check and the member list, then
                    // branches by project. Each branch loads the cached IM info to tell which
                    // members are the rider, the user or customer service.
                    case 5:
                        String operatorNo1 = SharePreferenceUtils.getInstance().getOperatorNoWN();
                        // Copied into a final local so that the nested lambdas can use it.
                        String finalGroupName = groupName;
                        customerApplyExist(operatorNo1, orderNo, bizType, isExist -> {
                            getLIMIIMUser(teamID, wnimGroupMemberBeans -> {
                                if (IMServiceManager.mProject == RpcService.Project.TO_USER) {
                                    getIMInfo(orderNo, wnimIMInfoBean -> {
                                        boolean hasRider = false;
                                        boolean hasCustomerService = false;
                                        String riderNo = wnimIMInfoBean.getRiderNo();
                                        // Members are classified by id. An id equal to the order's
                                        // riderNo marks the rider; otherwise an id starting with
                                        // "O" marks customer service. Because of the if/else, a
                                        // rider id is never counted as customer service.
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (nimGroupMemberBean.getMemberId().equals(riderNo)) {
                                                hasRider = true;
                                            } else if (nimGroupMemberBean.getMemberId().startsWith("O")) {
                                                hasCustomerService = true;
                                            }
                                        }
                                        List<TitleHeaderBean> list = new ArrayList<>();
                                        // The merchant avatar always comes first, using the group
                                        // face url with a placeholder drawable. Rider and
                                        // customer-service avatars follow only when present.
                                        list.add(new TitleHeaderBean(R.drawable.ic_avatar_merchant_holder_im, groupHeadUrl, mView.getContext().getResources().getString(R.string.im_header_type_merchant)));
                                        if (hasRider) {
                                            list.add(new TitleHeaderBean(R.drawable.ic_avatar_rider_im, "", mView.getContext().getResources().getString(R.string.im_header_type_rider)));
                                        }
                                        if (hasCustomerService) {
                                            list.add(new TitleHeaderBean(R.drawable.im_header_type_customer_service, "", null));
                                        }
                                        mView.setHeadList(list);
                                        // The group name is shown only when the group has no
                                        // rider, no customer service and no application. Any one
                                        // of these leaves the left title empty.
                                        mView.setHeadTitleLeft(hasCustomerService || hasRider || isExist ? "" : finalGroupName);

                                        rightList.clear();
                                        rightList.add(R.drawable.im_header_phone_voicecall_icon + "");
                                        // The second button depends on the application. With one,
                                        // it opens the hotline. Without one, it shows the merchant
                                        // icon and passes the store number to ChatManager's store
                                        // click handler, if that handler is set.
                                        if (isExist) {
                                            rightList.add(R.drawable.im_header_customer_icon + "");
                                        } else {
                                            rightList.add(R.drawable.im_header_merchant_icon + "");
                                        }
                                        // Effectively-final copy of hasRider for the button
                                        // lambdas.
                                        boolean finalHasRider = hasRider;
                                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (context, text, position) -> {
                                            if (position == 0) {
                                                // The voice-call popup gets rider numbers only when
                                                // the rider is in the group, and always the store's.
                                                // The user's number is never passed from the user
                                                // app.
                                                showMerchantCallPopup(orderNo, false, finalHasRider, true, context);
                                            } else if (position == 1) {
                                                if (isExist) {
                                                    // 有客诉单，唤起热线电话
                                                    showCustomerServicePhone(context);
                                                } else {
                                                    if (ChatManager.getInstance().mStoreClick != null) {
                                                        ChatManager.getInstance().mStoreClick.onClick(wnimIMInfoBean.getStoreNo());
                                                    }
                                                }
                                            }
                                        });
                                        if (!isExist) {
                                            // After an application is created, the banner is
                                            // hidden, the invite text is sent and the buttons are
                                            // rebuilt, so position 1 opens the hotline instead of
                                            // the store.
                                            mView.showInviteCustomerV2(true, () -> {
                                                customerApplyCreate(orderNo, bizType, String.valueOf(mChatId), (teamId, orderType, customerId) -> {
                                                    mView.showInviteCustomerV2(false, null);

                                                    sendCustomerInviteMessage();

                                                    rightList.clear();
                                                    rightList.add(R.drawable.im_header_phone_voicecall_icon + "");
                                                    rightList.add(R.drawable.im_header_customer_icon + "");
                                                    mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (context, text, position) -> {
                                                        if (position == 0) {
                                                            showMerchantCallPopup(orderNo, false, finalHasRider, true, context);
                                                        } else if (position == 1) {
                                                            showCustomerServicePhone(context);
                                                        }
                                                    });
                                                });
                                            });
                                        } else {
                                            mView.showInviteCustomerV2(false, null);
                                        }

                                        // The first flag reduces to hasRider ||
                                        // hasCustomerService, the second is hasRider and the third
                                        // is false. For example, a group with a rider and no
                                        // customer service gives (true, true, false).
                                        mView.showBottomChip(!hasRider && !hasCustomerService ? false : true, hasRider, false);
                                    });
                                } else if (IMServiceManager.mProject == RpcService.Project.TO_DELIVERYMAN) {
                                    getIMInfo(orderNo, wnimIMInfoBean -> {
                                        // For the delivery app only the customer-service flag
                                        // matters. The loop stops at the first id starting with
                                        // "O".
                                        boolean hasCustomerService = false;
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (nimGroupMemberBean.getMemberId().startsWith("O")) {
                                                hasCustomerService = true;
                                                break;
                                            }
                                        }
                                        List<TitleHeaderBean> list = new ArrayList<>();
                                        list.add(new TitleHeaderBean(R.drawable.ic_avatar_merchant_holder_im, groupHeadUrl, mView.getContext().getResources().getString(R.string.im_header_type_merchant)));
                                        // The user's avatar comes from the member whose id equals
                                        // the order's userNo. If no member matches, only the
                                        // merchant and customer-service avatars appear.
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (nimGroupMemberBean.getMemberId().equals(wnimIMInfoBean.getUserNo())) {
                                                list.add(new TitleHeaderBean(0, nimGroupMemberBean.getAvatar(), null));
                                                break;
                                            }
                                        }
                                        if (hasCustomerService) {
                                            list.add(new TitleHeaderBean(R.drawable.im_header_type_customer_service, "", null));
                                        }
                                        mView.setHeadList(list);
                                        // 不显示用户名称
                                        mView.setHeadTitle("");
                                        rightList.clear();
                                        rightList.add(R.drawable.im_header_phone_voicecall_icon + "");
                                        rightList.add(R.drawable.im_header_customer_icon + "");
                                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (context, text, position) -> {
                                            if (position == 0) {
                                                // The delivery app's voice-call popup gets the
                                                // user's number (when it contains no "*") and the
                                                // store's, but never the rider's.
                                                showMerchantCallPopup(orderNo, true, false, true, context);
                                            } else if (position == 1) {
                                                showCustomerContactPopup(context, orderNo, bizType);
                                            }
                                        });
                                        if (!isExist) {
                                            mView.showInviteCustomerV2(true, () -> {
                                                // After creation the title becomes a single space.
                                                // The bottom chips and right-hand buttons stay as
                                                // they were.
                                                customerApplyCreate(orderNo, bizType, String.valueOf(mChatId), (teamId, orderType, customerId) -> {
                                                    mView.showInviteCustomerV2(false, null);

                                                    sendCustomerInviteMessage();
                                                    mView.setHeadTitle(" ");
                                                });
                                            });
                                        } else {
                                            mView.showInviteCustomerV2(false, null);
                                        }

                                        // Fixed chip flags for the delivery app: (true, false,
                                        // true), whatever the members are.
                                        mView.showBottomChip(true, false, true);
                                    });

                                } else if (IMServiceManager.mProject == RpcService.Project.TO_MERCHANT || IMServiceManager.mProject == RpcService.Project.TO_MERCHANT_POS) {
                                    getIMInfo(orderNo, wnimIMInfoBean -> {
                                        boolean hasRider = false;
                                        boolean hasCustomerService = false;
                                        String nickName = "";
                                        // Same rider and customer-service split as in the user
                                        // app. A remaining member whose id equals the order's
                                        // userNo supplies the nickname for the title.
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (nimGroupMemberBean.getMemberId().equals(wnimIMInfoBean.getRiderNo())) {
                                                hasRider = true;
                                            } else if (nimGroupMemberBean.getMemberId().startsWith("O")) {
                                                hasCustomerService = true;
                                            } else if (nimGroupMemberBean.getMemberId().equals(wnimIMInfoBean.getUserNo())) {
                                                nickName = nimGroupMemberBean.getNickname();
                                            }
                                        }
                                        List<TitleHeaderBean> list = new ArrayList<>();
                                        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
                                            if (nimGroupMemberBean.getMemberId().equals(wnimIMInfoBean.getUserNo())) {
                                                list.add(new TitleHeaderBean(0, nimGroupMemberBean.getAvatar(), null));
                                                break;
                                            }
                                        }
                                        if (hasRider) {
                                            list.add(new TitleHeaderBean(R.drawable.ic_avatar_rider_im, "", mView.getContext().getResources().getString(R.string.im_header_type_rider)));
                                        }
                                        if (hasCustomerService) {
                                            list.add(new TitleHeaderBean(R.drawable.im_header_type_customer_service, "", null));
                                        }
                                        mView.setHeadList(list);
                                        // The user's nickname is shown only when there is no
                                        // rider, no customer service and no application.
                                        mView.setHeadTitleLeft(hasCustomerService || hasRider || isExist ? "" : nickName);

                                        rightList.clear();
                                        rightList.add(R.drawable.im_header_phone_voicecall_icon + "");
                                        rightList.add(R.drawable.im_header_customer_icon + "");
                                        boolean finalHasRider = hasRider;
                                        mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (context, text, position) -> {
                                            if (position == 0) {
                                                // The merchant app's voice-call popup gets the
                                                // user's number and, when the rider is in the group,
                                                // the rider's. The store's own number is not passed.
                                                showMerchantCallPopup(orderNo, true, finalHasRider, false, context);
                                            } else if (position == 1) {
                                                showCustomerContactPopup(context, orderNo, bizType);
                                            }
                                        });
                                        if (!isExist) {
                                            mView.showInviteCustomerV2(true, () -> {
                                                customerApplyCreate(orderNo, bizType, String.valueOf(mChatId), (teamId, orderType, customerId) -> {
                                                    mView.showInviteCustomerV2(false, null);

                                                    sendCustomerInviteMessage();
                                                    mView.setHeadTitle(" ");
                                                });
                                            });
                                        } else {
                                            mView.showInviteCustomerV2(false, null);
                                        }

                                        // Chip flags are false, hasRider, and hasRider ||
                                        // hasCustomerService. For example, a rider with no
                                        // customer service gives (false, true, true).
                                        mView.showBottomChip(false, hasRider, !hasRider && !hasCustomerService ? false : true);
                                    });
                                }

                            });
                        });
                        break;
                    default:
                        isCommon = true;
                        break;
                }
                // Runs for every non-zero bizType, including unknown ones that took the default
                // branch. An unknown type such as 7 with an orderNo therefore shows both the plain
                // title and the order detail.
                if (bizType != 0 && !orderNo.isEmpty()) {
                    mView.showOrderDetail(orderNo);
                }
            } catch (Exception e) {
                // Parse and branch errors are swallowed and logged only when the debug flag is
                // set. Whatever was already drawn stays.
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatGroupPresenter", "initHeaderAndBottomButtonWithData----e：" + e.getMessage());
                }
            }
        }
        // Plain header: the name is shown at once, then replaced by the name and member count once
        // the members load. For example, "Team" with 3 members becomes "Team(3)". A failed member
        // lookup leaves the name without a count.
        if (isCommon) {
            mView.setHeadTitle(groupName);
            String finalGroupName = groupName;
            // 更新群成员
            getLIMIIMUser(teamID, wnimGroupMemberBeans -> {
                mView.setHeadTitle(finalGroupName + "(" + wnimGroupMemberBeans.size() + ")");
            });
        }
    }

    /**
     * 初始化快捷回复列表
     */
    private void initReplyList() {
        // Skipped only when the opening message exists and forbids replies. With no opening
        // message, the list is still requested.
        if (ChatSingleActivity.mIMMessage != null && !ChatSingleActivity.mIMMessage.isCanReply()) return;
        // Each call stores its subscription in mQuicklyReplyGetByChatDp, replacing any earlier
        // one.
        WNIMMessageLoader.Companion.getInstance().quicklyReplyGetByChat(Businessline.YUMNOW, mChatId, IMServiceManager.mOperatorNo).subscribe(new Observer<BaseResponse<List<QuicklyReplyCommonBean>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mQuicklyReplyGetByChatDp = d;
            }

            @Override
            public void onNext(@NonNull BaseResponse<List<QuicklyReplyCommonBean>> listBaseResponse) {
                // Each reply's content becomes one CommonMessageBean, kept in server order. A null
                // or empty result, like an error, leaves the current list unchanged.
                if (listBaseResponse.getData() != null && !listBaseResponse.getData().isEmpty()) {
                    List<CommonMessageBean> list = new ArrayList<>();
                    for (QuicklyReplyCommonBean quicklyReplyBean : listBaseResponse.getData()) {
                        CommonMessageBean commonMessageBean = new CommonMessageBean();
                        commonMessageBean.setContent(quicklyReplyBean.getContent());
                        list.add(commonMessageBean);
                    }
                    if (!list.isEmpty() && mView != null) {
                        mView.setReplyList(list);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initHeaderAndBottomButton(String teamID) {
        // A null id draws nothing. Otherwise the group is looked up, or taken from the cache, and
        // its ext JSON, name and face url drive the header.
        if (teamID == null) return;
        groupFind(teamID, groupFindBean -> initHeaderAndBottomButtonWithData(teamID, groupFindBean.getEx(), groupFindBean.getName(), groupFindBean.getFaceUrl()));
    }

    /**
     * 发送召唤文案
     */
    private void sendCustomerInviteMessage() {
        if (mView == null) return;
        // Sends the localized invite text through the base text sender together with the
        // "customerInvite" marker.
        onSendTextRequest(mView.getContext().getResources().getString(R.string.im_send_invite_customer), "customerInvite");
    }

    /**
     * 判断是否有客诉单
     *
     * @param context
     * @param orderNo
     * @param bizType
     */
    private void showCustomerContactPopup(Context context, String orderNo, int bizType) {
        // Checks the application again on every tap, so an application created since the header
        // was built is picked up.
        String operatorNo = SharePreferenceUtils.getInstance().getOperatorNoWN();
        customerApplyExist(operatorNo, orderNo, bizType, isExist -> {
            if (!isExist) {
                // Without an application, a sheet offers type 1 to create one and type 2 to call
                // the hotline. With an application, the hotline opens directly.
                new XPopup.Builder(context)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .enableDrag(false)
                        .asCustom(new ContactInformationPopupView(context, !isExist, type -> {
                            if (type == 1) {
                                customerApplyCreate(orderNo, bizType, String.valueOf(mChatId), (teamID, bizType1, customerID) -> {
                                    // Hides both invite banners and blanks the title after
                                    // creation.
                                    mView.showInviteCustomer(false, null);
                                    mView.showInviteCustomerV2(false, null);

                                    sendCustomerInviteMessage();
                                    mView.setHeadTitle(" ");
                                });
                            } else if (type == 2) {
                                showCustomerServicePhone(context);
                            }
                            // The popup callback must return a value, and null is returned for
                            // every type.
                            return null;
                        }))
                        .show();
            } else {
                showCustomerServicePhone(context);
            }
        });
    }

    /**
     * 获取骑手电话
     *
     * @param orderNo
     */
    private void showRiderCallPopup(String orderNo, Context context) {
        // Rider info is cached after the first fetch, so later taps reuse it without a request.
        riderInfoByOrderNo(orderNo, wnimRiderBean -> {
            // The popup shows the filtered number, or an empty string when the rider has no phone.
            // Dialing at type 2 uses the unfiltered phone.
            String number = wnimRiderBean.getRiderPhone() != null ? callNumFilter(wnimRiderBean.getRiderPhone()) : "";
            new XPopup.Builder(context)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .enableDrag(false)
                    .asCustom(new PhoneVoiceCallPopupView(context, number, type -> {
                        // Type 1 starts an in-app voice call from the current operator to riderNo,
                        // as a group call for this chat, but only if a voice-call handler is
                        // registered. Type 2 dials by phone.
                        if (type == 1) {
                            if (ChatManager.getInstance().mVoiceCallCallBack != null) {
                                ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), wnimRiderBean.getRiderNo(), "", false, true, null, mChatId, MessageRequest.ChatType.GROUP.getValue());
                            }
                        } else if (type == 2) {
                            onCall(context, wnimRiderBean.getRiderPhone());
                        }
                        return null;
                    }))
                    .show();
        });
    }

    /**
     * 获取用户电话
     *
     * @param orderNo
     */
    private void showUserCallPopup(String orderNo, Context context) {
        // Same popup flow as the rider call, but fed by the cached merchant lookup and aimed at
        // the user's operator number and mobile.
        userMerchantQueryByOrderNo(orderNo, wnimMerchantBean -> {
            String number = wnimMerchantBean.getUserMobile() != null ? callNumFilter(wnimMerchantBean.getUserMobile()) : "";
            new XPopup.Builder(context)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .enableDrag(false)
                    .asCustom(new PhoneVoiceCallPopupView(context, number, type -> {
                        if (type == 1) {
                            if (ChatManager.getInstance().mVoiceCallCallBack != null) {
                                ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), wnimMerchantBean.getUserOperatorNo(), "", false, true, null, mChatId, MessageRequest.ChatType.GROUP.getValue());
                            }
                        } else if (type == 2) {
                            onCall(context, wnimMerchantBean.getUserMobile());
                        }
                        return null;
                    }))
                    .show();
        });
    }

    /**
     * Loads the cached IM info and passes up to three numbers to the popup. The user's number is
     * passed only with isShowMore and when it contains no "*". The rider's is passed with
     * isShowRider and the store's with isShowMerchant. Disabled or missing numbers are passed as
     * null, and isShowMore is forwarded as well.
     */
    private void showMerchantCallPopup(String orderNo, boolean isShowMore, boolean isShowRider, boolean isShowMerchant, Context context) {
        getIMInfo(orderNo, wnimIMInfoBean -> {
            String userPhone = null;
            String riderPhone = null;
            String storePhone = null;
            if (isShowMore && wnimIMInfoBean.getUserPhone() != null && !wnimIMInfoBean.getUserPhone().contains("*")) {
                userPhone = callNumFilter(wnimIMInfoBean.getUserPhone());
            }
            if (isShowRider && wnimIMInfoBean.getRiderPhone() != null) {
                riderPhone = callNumFilter(wnimIMInfoBean.getRiderPhone());
            }
            if (isShowMerchant && wnimIMInfoBean.getStorePhone() != null) {
                storePhone = callNumFilter(wnimIMInfoBean.getStorePhone());
            }

            new XPopup.Builder(context)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .enableDrag(false)
                    .asCustom(new MerchantPhoneVoiceCallPopupView(context, userPhone, riderPhone, storePhone, isShowMore, type -> {
                        // Popup types pair up by party: 1 and 2 for the user, 3 and 4 for the
                        // rider, 5 and 6 for the store. Odd types start an in-app group voice call
                        // to that party's id when a handler is registered. Even types dial that
                        // party's phone as the server returned it. Other values do nothing.
                        switch (type) {
                            case 1:
                                if (ChatManager.getInstance().mVoiceCallCallBack != null) {
                                    ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), wnimIMInfoBean.getUserNo(), "", false, true, null, mChatId, MessageRequest.ChatType.GROUP.getValue());
                                }
                                break;
                            case 2:
                                onCall(context, wnimIMInfoBean.getUserPhone());
                                break;
                            case 3:
                                if (ChatManager.getInstance().mVoiceCallCallBack != null) {
                                    ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), wnimIMInfoBean.getRiderNo(), "", false, true, null, mChatId, MessageRequest.ChatType.GROUP.getValue());
                                }
                                break;
                            case 4:
                                onCall(context, wnimIMInfoBean.getRiderPhone());
                                break;
                            case 5:
                                if (ChatManager.getInstance().mVoiceCallCallBack != null) {
                                    ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), wnimIMInfoBean.getStoreOperator(), "", false, true, null, mChatId, MessageRequest.ChatType.GROUP.getValue());
                                }
                                break;
                            case 6:
                                onCall(context, wnimIMInfoBean.getStorePhone());
                                break;
                            default:
                                break;
                        }
                        return null;
                    }))
                    .show();
        });
    }

    @Override
    public void onGroupAck(BMXMessage message) {
        if (message == null || mMemberIdList == null || mMemberIdList.isEmpty()) {
            return;
        }
    }

    private void syncGroupMember(GroupInfo group, long messageId) {
    }

    @Override
    public void setGroupAck(boolean ack) {
        // Only stores the flag; ackMessage reads it for each later message.
        mShowAckRead = ack;
    }

    private void showCustomerServicePhone(Context context) {
        // The config is fetched on every call rather than cached, and a failed request shows
        // nothing.
        WNIMMessageLoader.Companion.getInstance().launcherPagerConfig().subscribe(new Observer<BaseResponse<LauncherPageConfigBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                mRequestDisposables.add(disposable);
            }

            @Override
            public void onNext(@NonNull BaseResponse<LauncherPageConfigBean> response) {
                new XPopup.Builder(context)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .enableDrag(false)
                        .asCustom(new ContactPhonePopupView(context,
                                type -> {
                                    // The popup reports a 1-based choice: type 1 dials the first
                                    // callCenter entry and type 2 the second. The choice must fall
                                    // within the list.
                                    List<PhoneBean> phoneBeans = response.getData().getApollo().getCallCenter();
                                    String buryPhone = phoneBeans.get(type - 1).getNum();
                                    onCall(context, buryPhone);
                                    return null;
                                }))
                        .show();
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getLIMIIMUser(String teamID, GetLIMIIMUserCallBack getLIMIIMUserCallBack) {
        // The team id must be numeric, because Long.parseLong throws NumberFormatException
        // otherwise. Errors and failures are dropped, so the callback runs only on success.
        UserManager.getInstance().getLIMIIMUser(Long.parseLong(teamID), null, new IMCallback<List<WNIMGroupMemberBean>>() {
            @Override
            public void onSucc(List<WNIMGroupMemberBean> data) {
                if (getLIMIIMUserCallBack != null) {
                    getLIMIIMUserCallBack.onGetLIMIIMUser(data);
                }
            }

            @Override
            public void onError(String data) {

            }

            @Override
            public void onFail(String data) {

            }
        });
    }

    /**
     * Receives the group's member list from getLIMIIMUser.
     */
    public interface GetLIMIIMUserCallBack {
        void onGetLIMIIMUser(List<WNIMGroupMemberBean> wnimGroupMemberBeanList);
    }


    private void getIMInfo(String orderNo, IMInfoCallback imInfoCallback) {
        // A cached bean is returned synchronously without a request. The cache is not keyed by
        // orderNo, so every later call reuses the first order's info. With a null callback, the
        // request is sent anyway.
        if (imInfoCallback != null && mIMInfoBean != null) {
            imInfoCallback.getIMInfo(mIMInfoBean);
            return;
        }
        WNIMMessageLoader.Companion.getInstance().getIMInfo(orderNo).subscribe(new Observer<BaseResponse<IMInfoBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mGetIMInfoDisposable = d;
            }

            @Override
            public void onNext(@NonNull BaseResponse<IMInfoBean> response) {
                IMInfoBean imInfoBean = response.getData();
                // The cache takes the server data even when it is null, but the callback runs only
                // for non-null data.
                mIMInfoBean = imInfoBean;
                if (imInfoCallback != null && imInfoBean != null) {
                    imInfoCallback.getIMInfo(imInfoBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public interface IMInfoCallback {
        void getIMInfo(IMInfoBean imInfoBean);
    }

    private void groupFind(String teamID, GroupFindCallback groupFindCallback) {
        // A cached group is returned at once, whatever teamID is passed.
        if (mGroupFindBean != null && groupFindCallback != null) {
            groupFindCallback.onGroupFind(mGroupFindBean);
            return;
        }
        WNIMMessageLoader.Companion.getInstance().groupFind(teamID)
                .subscribe(new Observer<BaseResponse<GroupFindBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<GroupFindBean> groupFindBeanBaseResponse) {
                        // Stores and forwards the data as received, including null.
                        mGroupFindBean = groupFindBeanBaseResponse.getData();
                        if (groupFindCallback != null) {
                            groupFindCallback.onGroupFind(mGroupFindBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface GroupFindCallback {
        void onGroupFind(GroupFindBean groupFindBean);
    }

    /**
     * 骑手电话号码
     *
     * @param orderNo
     * @param riderInfoCallback
     */
    private void riderInfoByOrderNo(String orderNo, RiderInfoCallback riderInfoCallback) {
        // A cached rider bean is returned at once, whatever orderNo is passed.
        if (riderInfoCallback != null && mRiderInfoBean != null) {
            riderInfoCallback.onRiderInfoReceived(mRiderInfoBean);
            return;
        }
        WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo)
                .subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<RiderInfoBean> response) {
                        RiderInfoBean riderBean = response.getData();
                        // Caches the data even when it is null, and the callback receives it
                        // unchanged.
                        mRiderInfoBean = riderBean;
                        if (riderInfoCallback != null) {
                            riderInfoCallback.onRiderInfoReceived(riderBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface RiderInfoCallback {
        void onRiderInfoReceived(RiderInfoBean wnimRiderBean);
    }

    /**
     * Builds the bizType 2 dialog from rider and merchant info. Store and receiver rows appear
     * only when they have a phone, the platform, manager and transfer numbers are formatted for
     * display, and each row dials when tapped.
     */
    private void riderInfoByOrderNoPopUp(Context context, RiderInfoBean wnimRiderBean, WNIMMerchantBean merchantBean) {
        // Create a dialog instance using the inflated layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_custom_service_rider, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(true);

        // Create the dialog
        AlertDialog alertDialog = builder.create();

        TextView merchantPhone = dialogView.findViewById(R.id.tvMerchantPhone);
        String merchantHintText = context.getString(R.string.merchantHint) +
                " " +
                wnimRiderBean.getStoreName();

        merchantPhone.setText(merchantHintText);
        LinearLayout merchantView = dialogView.findViewById(R.id.merchantView);
        // The store row dials through onCall and is hidden when the store phone is null or empty.
        if (wnimRiderBean.getStorePhone() != null && !wnimRiderBean.getStorePhone().isEmpty()) {
            merchantView.setOnClickListener(v -> onCall(context, wnimRiderBean.getStorePhone()));
            merchantView.setVisibility(View.VISIBLE);
        } else {
            merchantView.setVisibility(View.GONE);
        }


        TextView customerPhone = dialogView.findViewById(R.id.tvCustomerPhone);
        String customerHintText = context.getString(R.string.customerHint) +
                " " +
                merchantBean.getReceiverName();

        customerPhone.setText(customerHintText);
        LinearLayout customerView = dialogView.findViewById(R.id.customerView);
        // The receiver row works the same way, using the merchant lookup's receiver name and
        // mobile.
        if (merchantBean.getReceiverMobile() != null && !merchantBean.getReceiverMobile().isEmpty()) {
            customerView.setOnClickListener(v -> onCall(context, merchantBean.getReceiverMobile()));
            customerView.setVisibility(View.VISIBLE);
        } else {
            customerView.setVisibility(View.GONE);
        }

        // Set up the buttons
        View btnCancel = dialogView.findViewById(R.id.ac_btn_cancel);

        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
        TextView customerCellcardLabel = dialogView.findViewById(R.id.customerCellcardLabel);
        // Numbers are parsed with "KH" as the default region and shown in national format. If
        // parsing fails, the label keeps its layout text but is still shown.
        if (wnimRiderBean.getPlatformCellcard() != null && !wnimRiderBean.getPlatformCellcard().isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
            try {
                Phonenumber.PhoneNumber num = phoneUtil
                        .parse(wnimRiderBean.getPlatformCellcard(), "KH");
                String formattedNumber = phoneUtil.format(num, numberFormat);
                customerCellcardLabel.setText("Cellcard: " + formattedNumber);

            } catch (NumberParseException numberParseException) {
            }
            customerCellcardLabel.setVisibility(View.VISIBLE);
        } else {
            customerCellcardLabel.setVisibility(View.GONE);
        }

        TextView customerSmartLabel = dialogView.findViewById(R.id.customerSmartLabel);
        if (wnimRiderBean.getPlatformSmart() != null && !wnimRiderBean.getPlatformSmart().isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
            try {
                Phonenumber.PhoneNumber num = phoneUtil
                        .parse(wnimRiderBean.getPlatformSmart(), "KH");
                String formattedNumber = phoneUtil.format(num, numberFormat);
                customerSmartLabel.setText("Smart: " + formattedNumber);

            } catch (NumberParseException numberParseException) {
            }
            customerSmartLabel.setVisibility(View.VISIBLE);
        } else {
            customerSmartLabel.setVisibility(View.GONE);
        }
        // These taps go through phoneCall, which checks the call permission and formats the
        // number, unlike the onCall rows above.
        customerCellcardLabel.setOnClickListener(v -> {
            phoneCall(context, wnimRiderBean.getPlatformCellcard());
        });
        customerSmartLabel.setOnClickListener(v -> {
            phoneCall(context, wnimRiderBean.getPlatformSmart());
        });

        TextView customerServicePhone = dialogView.findViewById(R.id.delivery_station_phone_number);
        // The manager number has no hide branch. When it is missing, the view keeps its layout
        // text and stays visible.
        if (wnimRiderBean.getManagerPhone() != null && !wnimRiderBean.getManagerPhone().isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
            try {
                Phonenumber.PhoneNumber num = phoneUtil
                        .parse(wnimRiderBean.getManagerPhone(), "KH");
                String formattedNumber = phoneUtil.format(num, numberFormat);
                customerServicePhone.setText(formattedNumber);

            } catch (NumberParseException numberParseException) {
            }

        }
        customerServicePhone.setOnClickListener(v -> {
            phoneCall(context, wnimRiderBean.getManagerPhone());
        });
        TextView transferTelephone = dialogView.findViewById(R.id.transit_point_phone_number);
        // The transfer number gets a tap handler only when present; otherwise its whole layout is
        // hidden.
        if (wnimRiderBean.getTransferTelephone() != null && !wnimRiderBean.getTransferTelephone().isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
            try {
                Phonenumber.PhoneNumber num = phoneUtil
                        .parse(wnimRiderBean.getTransferTelephone(), "KH");
                String formattedNumber = phoneUtil.format(num, numberFormat);
                transferTelephone.setText(formattedNumber);

            } catch (NumberParseException numberParseException) {
            }
            transferTelephone.setOnClickListener(v -> {
                phoneCall(context, wnimRiderBean.getTransferTelephone());
            });
        } else {
            View transferTelephoneLl = dialogView.findViewById(R.id.transit_point_layout);
            transferTelephoneLl.setVisibility(View.GONE);
        }
        // Show the dialog
        alertDialog.show();
    }

    // -----------------------------------客诉逻辑----------------------------------//
    private void customerApplyExist(String operatorNo, String orderNo, int orderType, CustomerApplyExist customerApplyExist) {
        // Calls back only on success. On error the callback never runs, so callers that wait on
        // it, such as the bizType 3 and 5 headers, draw nothing further.
        WNIMMessageLoader.Companion.getInstance().customerApplyExist(operatorNo, orderNo, orderType).subscribe(new Observer<BaseResponse<Boolean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mRequestDisposables.add(d);
            }

            @Override
            public void onNext(@NonNull BaseResponse<Boolean> booleanBaseResponse) {
                customerApplyExist.isExist(booleanBaseResponse.getData());
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Without CALL_PHONE, the permission is requested with request code 302 and nothing is dialed,
     * so the user has to tap again once it is granted. The context must be an Activity for that
     * request. With the permission, the number is parsed with "KH" as the default region,
     * formatted nationally and dialed with ACTION_CALL. A number that cannot be parsed is skipped
     * silently.
     */
    public void phoneCall(Context context, String phone) {
        // 电话拨号
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 302);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
                Phonenumber.PhoneNumber num = phoneUtil
                        .parse(phone, "KH");
                String formattedNumber = phoneUtil.format(num, numberFormat);
                Uri data = Uri.parse("tel:" + formattedNumber);
                intent.setData(data);
                context.startActivity(intent);

            } catch (NumberParseException numberParseException) {
            }
        }
    }

    /**
     * Receives whether an application already exists for the order.
     */
    public interface CustomerApplyExist {
        void isExist(boolean isExist);
    }

    /**
     * Gathers the order's parties and posts a new application. Merchant info comes from the cache.
     * Rider fields come from a fresh rider request for bizTypes 2, 3 and 5, and are null for other
     * types.
     */
    private void customerApplyCreate(String orderNo, int bizType, String chatId, CustomerApplyCreateCallback customerApplyCreateCallback) {
        userMerchantQueryByOrderNo(orderNo, wnimMerchantBean -> {
            long orderTime = 0;
            // orderTime stays 0 when it is absent. A non-numeric value throws
            // NumberFormatException inside the callback.
            if (wnimMerchantBean.getOrderTime() != null) {
                orderTime = Long.parseLong(wnimMerchantBean.getOrderTime());
            }
            // For these types, rider info is requested directly rather than through the cache, and
            // each missing rider field is sent as an empty string.
            if (bizType == 2 || bizType == 3 || bizType == 5) {
                long finalOrderTime = orderTime;
                WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo)
                        .subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull BaseResponse<RiderInfoBean> response) {
                                // Null merchant fields become empty strings. The current language,
                                // the current time in milliseconds and the chat id parsed to long
                                // are sent last.
                                WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, finalOrderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", response.getData() != null && response.getData().getRiderNo() != null ? response.getData().getRiderNo() : "", response.getData() != null && response.getData().getRiderName() != null ? response.getData().getRiderName() : "", response.getData() != null && response.getData().getRiderHeadUrl() != null ? response.getData().getRiderHeadUrl() : "", response.getData() != null && response.getData().getRiderPhone() != null ? response.getData().getRiderPhone() : "", wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() != null ? wnimMerchantBean.getReceiverMobile() : "", bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), Long.parseLong(chatId)).subscribe(new Observer<BaseResponse<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull BaseResponse<String> stringBaseResponse) {
                                        // The callback receives orderNo as its first argument and
                                        // the server's returned string as its third.
                                        if (customerApplyCreateCallback != null) {
                                            customerApplyCreateCallback.onCreate(orderNo, bizType, stringBaseResponse.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Same request without rider data: the four rider arguments are null instead of
                // empty strings.
                WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() != null ? wnimMerchantBean.getReceiverMobile() : "", bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), Long.parseLong(chatId)).subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (customerApplyCreateCallback != null) {
                            customerApplyCreateCallback.onCreate(orderNo, bizType, stringBaseResponse.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

    }

    /**
     * Called after creation with orderNo, bizType and the server's returned string, in that order
     * at every call site.
     */
    public interface CustomerApplyCreateCallback {
        void onCreate(String teamID, int bizType, String customerID);
    }

    private void userMerchantQueryByOrderNo(String orderNo, MerchantQueryByOrderNo merchantQueryByOrderNo) {
        // Cached merchant info is handed back synchronously. The callback is not null-checked
        // here, so callers must pass one.
        if (mWNIMMerchantBean != null) {
            merchantQueryByOrderNo.onQuery(mWNIMMerchantBean);
            return;
        }
        SharePreferenceUtils.getInstance().getOperatorNoWN();
        WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo)
                .subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<WNIMMerchantBean> response) {
                        WNIMMerchantBean merchantBean = response.getData();
                        // Caches and forwards the server data as it is, including null.
                        mWNIMMerchantBean = merchantBean;
                        merchantQueryByOrderNo.onQuery(merchantBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates an application automatically on open when none exists. Used by bizTypes 1, 2 and 4.
     * The result is ignored.
     */
    private void submitCustomerApply(String orderNo, int bizType, String chatId) {
        String operatorNo = SharePreferenceUtils.getInstance().getOperatorNoWN();
        customerApplyExist(operatorNo, orderNo, bizType, isExist -> {
            if (!isExist) {
                customerApplyCreate(orderNo, bizType, chatId, (teamID, bizType1, customerID) -> {

                });
            }
        });
    }

    public interface MerchantQueryByOrderNo {
        void onQuery(WNIMMerchantBean wnimMerchantBean);
    }

    // -----------------------------------客诉逻辑----------------------------------//
    private List<TitleHeaderBean> buildHeaderBeans(List<WNIMGroupMemberBean> wnimGroupMemberBeans, List<String> txts) {
        // Makes one avatar entry per member, labeled with the customer header text, and skips
        // members whose ids appear in txts. A null txts skips nobody.
        List<TitleHeaderBean> list = new ArrayList<>();
        for (WNIMGroupMemberBean nimGroupMemberBean : wnimGroupMemberBeans) {
            if (txts != null && txts.contains(nimGroupMemberBean.getMemberId())) {
                continue;
            }
            if (nimGroupMemberBean != null) {
                list.add(new TitleHeaderBean(0, nimGroupMemberBean.getAvatar(), mView.getContext().getResources().getString(R.string.im_header_type_customer)));
            }
        }
        return list;
    }

    @Deprecated
    @Override
    public boolean isCurrentSession(BMXMessage message) {
        // Always false.
        return false;
    }

    @Override
    public void ackMessage(BMXMessage message) {
        // Acks reach the base presenter only after setGroupAck(true).
        if (!mShowAckRead) {
            return;
        }
        super.ackMessage(message);
    }

    @Override
    public void clearAtFeed() {
        // Empties the mention map in place. A null map is left alone.
        if (mAtMap != null) {
            mAtMap.clear();
        }
    }

    @Override
    public void onChatAtMember() {
    }

    @Override
    public Map<String, String> getChatAtMembers() {
        // Returns the live map, not a copy, or null while none is set.
        return mAtMap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No group-specific handling; results go straight to the base presenter.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleAt() {
        if (mAtMap != null && !mAtMap.isEmpty()) {
            List<String> strAtList = new ArrayList<>();
            for (Map.Entry<String, String> item : mAtMap.entrySet()) {
                if (item.getValue() != null && !TextUtils.isEmpty(item.getValue())) {
                    strAtList.add("@" + item.getValue());
                }
            }
            if (!strAtList.isEmpty() && mView != null) {
                mView.insertInAt(strAtList);
            }
        }
    }
}
