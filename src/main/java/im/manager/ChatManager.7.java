package im.manager;
import android.util.Log;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.RiderInfoBean;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates or reuses the order-bound group chat and attaches a customer apply for the business
 * types that need one. All work is asynchronous, and the result reaches the caller only through
 * the IMCallback.
 */
public class ChatManager implements ChatManagerIF {
    static String TAG = ChatManager.class.getSimpleName();
    /**
     * This is copied once when the class is initialized. Changing IMServiceManager.mIsLIMIIMDebug
     * later does not change logging here.
     */
    static boolean DEBUG = IMServiceManager.mIsLIMIIMDebug;

    /**
     * customerApplyCreate reads lang from the object returned by ChatManager.getInstance(), not
     * from the instance that runs createGroupChat. That value decides the language sent with each
     * customer apply.
     */
    public String lang = "en-US";

    /**
     * 创建群聊
     * @param groupNameZh 中文群名
     * @param groupNameEn 英文群名
     * @param groupNameKm 高棉语群名
     */
    public void createGroupChat(int bizType, String orderNo, String groupNameZh, String groupNameEn, String groupNameKm, String avatar, String nickname, List<String> memberOperatorNos, String operatorNo, String deviceId, final IMCallback<ResponseBean<WNIMCreateGroupChatBean>> callback) {
        if (DEBUG) {
            // All parameters, including deviceId and member operator numbers, are logged, but only
            // when DEBUG is on.
            Log.d(TAG, "createGroupChat-bizType:" + bizType + ", orderNo:" + orderNo + ", groupNameZh:" + groupNameZh + ", groupNameEn:" + groupNameEn + ", groupNameKm:" + groupNameKm + ", avatar:" + avatar + ", nickname:" + nickname + ", memberOperatorNos:" + memberOperatorNos + ", operatorNo:" + operatorNo + ", deviceId:" + deviceId);
        }

        // Flow: look up a group by order number first. If one exists and bizType is 1, 2 or 4,
        // make sure a customer apply exists for it. Any other bizType gets the existing group back
        // at once. If no group exists, create it, then run the customer-apply step for bizType 1,
        // 2 and 4. On success the callback always gets group-chat data, never the customer-apply
        // response.
        WNIMMessageLoader.Companion.getInstance().chatQueryByOrderNo(operatorNo, orderNo, bizType)
                .subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final BaseResponse<WNIMCreateGroupChatBean> wnimChatBeanBaseResponse) {
                        // 查询是否已存在
                        // 群已存在时，bizType 为 4 需要判断操作人是否在群成员中，不在则先加入群
                        if (wnimChatBeanBaseResponse.getData() != null && wnimChatBeanBaseResponse.getData().getChatId() != null) {
                            // getChatId() is checked for null first because assigning it to an int
                            // unboxes it.
                            int chatId = wnimChatBeanBaseResponse.getData().getChatId();
                            // 群已经存在
                            if (DEBUG) {
                                Log.d(TAG, "createGroupChat-群聊已存在，chatId:" + chatId);
                            }
                            // Only these three business types carry a customer apply. Every other
                            // type returns the existing group unchanged below.
                            if (bizType == 1 || bizType == 2 || bizType == 4) {
                                boolean needJoin = false;
                                // The membership check applies to bizType 4 only. Types 1 and 2
                                // never join here, even when operatorNo is not a member.
                                if (bizType == 4) {
                                    List<String> memberIds = wnimChatBeanBaseResponse.getData().getMemberIds();
                                    // A join is needed only when the member list is present and
                                    // lacks operatorNo. A null member list counts as "no join
                                    // needed", so the flow goes straight to the customer-apply
                                    // check.
                                    needJoin = memberIds != null && !memberIds.contains(operatorNo);
                                }
                                if (needJoin) {
                                    // The join uses the group's peerId, not its chatId. The
                                    // customer-apply check runs only after the join succeeds, so
                                    // operatorNo is a member before the apply is created.
                                    groupMemberJoin(wnimChatBeanBaseResponse.getData().getPeerId(), operatorNo, new IMCallback<ResponseBean<String>>() {
                                        @Override
                                        public void onFail(String msg) {

                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }

                                        @Override
                                        public void onSucc(ResponseBean<String> stringResponseBean) {
                                            // 判断是否已经创建客户组
                                            WNIMMessageLoader.Companion.getInstance().customerApplyExist(operatorNo, orderNo, bizType).subscribe(new Observer<BaseResponse<Boolean>>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                                                    // true means a customer apply already exists for
                                                    // this order, so the existing group is returned
                                                    // without creating another.
                                                    if (booleanBaseResponse.getData().booleanValue()) {
                                                        // 客户组已存在，不需要继续
                                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                        responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                        callback.onSucc(responseBean);
                                                    } else {
                                                        // 客户组不存在，需要继续创建客户组
                                                        WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {

                                                            }

                                                            @Override
                                                            public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                                WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                                // 下单时间
                                                                long orderTime = 0;
                                                                if (wnimMerchantBean.getOrderTime() != null) {
                                                                    orderTime = Long.parseLong(wnimMerchantBean.getOrderTime());
                                                                }

                                                                // Argument layout of customerApplyCreate: order
                                                                // number, order time, then user operator number,
                                                                // name, mobile and head URL, then merchant number,
                                                                // name and mobile, each turned from null into "".
                                                                // Next come an empty string and four rider slots,
                                                                // left null here because only bizType 2 fills them.
                                                                // Receiver name and mobile follow, also
                                                                // null-coalesced. Last are bizType, the language,
                                                                // the current time in milliseconds and the chatId of
                                                                // the group found by the lookup.
                                                                WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    @Override
                                                                    public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                        // The callback gets the group found by the lookup.
                                                                        // The String returned by customerApplyCreate is not
                                                                        // passed on.
                                                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                        responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                        callback.onSucc(responseBean);
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        if (DEBUG) {
                                                                            Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                        }
                                                                        callback.onError(e.getMessage());
                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                if (DEBUG) {
                                                                    Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                                }
                                                                callback.onError(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onComplete() {

                                                            }
                                                        });

                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if (DEBUG) {
                                                        Log.e(TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());
                                                    }
                                                    callback.onError(e.getMessage());
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // 判断是否已经创建客户组
                                    WNIMMessageLoader.Companion.getInstance().customerApplyExist(operatorNo, orderNo, bizType).subscribe(new Observer<BaseResponse<Boolean>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                                            // true means the customer apply already exists, so the
                                            // existing group is returned as is.
                                            if (booleanBaseResponse.getData().booleanValue()) {
                                                // 客户组已存在，不需要继续
                                                ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                callback.onSucc(responseBean);
                                            } else {
                                                // 客户组不存在，需要继续创建客户组
                                                WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                        WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                        // 下单时间
                                                        long orderTime = wnimMerchantBean.getOrderTime() != null ? Long.parseLong(wnimMerchantBean.getOrderTime()) : 0L;

                                                        // Only bizType 2 fetches rider details, and
                                                        // customerApplyCreate is sent only after they
                                                        // arrive.
                                                        if (bizType == 2) {
                                                            // bizType 为 2 时需要查询骑手的昵称、头像、联系方式等
                                                            WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo).subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(final BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
                                                                    // The rider number, name, head URL and phone fill
                                                                    // the four slots that the other types leave null.
                                                                    // They are passed as returned, with no null-to-""
                                                                    // conversion.
                                                                    WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", riderInfoBeanBaseResponse.getData().getRiderNo(), riderInfoBeanBaseResponse.getData().getRiderName(), riderInfoBeanBaseResponse.getData().getRiderHeadUrl(), riderInfoBeanBaseResponse.getData().getRiderPhone(), wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                        @Override
                                                                        public void onSubscribe(Disposable d) {

                                                                        }

                                                                        @Override
                                                                        public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                            responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                            callback.onSucc(responseBean);
                                                                        }

                                                                        @Override
                                                                        public void onError(Throwable e) {
                                                                            if (DEBUG) {
                                                                                Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                            }
                                                                            callback.onError(e.getMessage());
                                                                        }

                                                                        @Override
                                                                        public void onComplete() {

                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        } else {
                                                            // bizType 1 and 4 reach here and leave the four
                                                            // rider slots null.
                                                            WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), wnimChatBeanBaseResponse.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(wnimChatBeanBaseResponse.getData());
                                                                    callback.onSucc(responseBean);
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    if (DEBUG) {
                                                                        Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                    }
                                                                    callback.onError(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        if (DEBUG) {
                                                            Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                        }
                                                        callback.onError(e.getMessage());
                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }
                                                });

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (DEBUG) {
                                                Log.e(TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());
                                            }
                                            callback.onError(e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }
                                // This return keeps the 1/2/4 path from falling through to the
                                // plain success below, which would report the same group a second
                                // time.
                                return;
                            }
                            // Reached only for bizType values other than 1, 2 and 4 when a group
                            // already exists.
                            if (callback != null) {
                                ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                responseBean.setData(wnimChatBeanBaseResponse.getData());
                                callback.onSucc(responseBean);
                            }
                            return;
                        }

                        // 群不存在，创建群聊
                        String groupInfo = "";
                        try {
                            JSONObject groupNameJson = new JSONObject();
                            groupNameJson.put("bizType", bizType);
                            groupNameJson.put("orderNo", orderNo);

                            // These keys are the locale tags for the Chinese, English and Khmer
                            // names. The same three-name shape is expected wherever groupName is
                            // read.
                            JSONObject groupNameNJson = new JSONObject();
                            groupNameNJson.put("zh-CN", groupNameZh);
                            groupNameNJson.put("en-US", groupNameEn);
                            groupNameNJson.put("km-KH", groupNameKm);

                            // groupName is stored as a string, not as a nested object, so the
                            // names reach the server as escaped JSON inside JSON. For example,
                            // bizType 1 and orderNo "A1" give
                            // {"bizType":1,"orderNo":"A1","groupName":"{\"zh-CN\":...,\"en-US\":...,\"km-KH\":...}"}.
                            groupNameJson.put("groupName", groupNameNJson.toString());
                            groupInfo = groupNameJson.toString();
                        } catch (JSONException e) {
                        }
                        // The three localized names are sent only inside groupInfo. This call
                        // takes no separate name argument.
                        WNIMMessageLoader.Companion.getInstance().createGroupChat(operatorNo, avatar, nickname, memberOperatorNos, deviceId, groupInfo).subscribe(new Observer<BaseResponse<WNIMCreateGroupChatBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(final BaseResponse<WNIMCreateGroupChatBean> response) {
                                if (DEBUG) {
                                    Log.d(TAG, "createGroupChat-createGroupChat-onNext: " + String.valueOf(response.getData()));
                                }
                                // A response with no chatId counts as a failure, because the
                                // customer-apply step below needs that chatId.
                                if (response.getData() == null || response.getData().getChatId() == null) {
                                    if (callback != null) {
                                        callback.onError("\u521b\u5efa\u7fa4\u804a\u5931\u8d25");
                                    }
                                    return;
                                }

                                // Everything after creation sits inside this check. With no
                                // callback the group is still created, but no customer apply is
                                // made.
                                if (callback != null) {
                                    // Types other than 1, 2 and 4 finish as soon as the group
                                    // exists, with no order or merchant lookup.
                                    if (bizType == 1 || bizType == 2 || bizType == 4) {
                                        // 查询订单的用户、商户信息及下单时间
                                        WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(orderNo).subscribe(new Observer<BaseResponse<WNIMMerchantBean>>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(final BaseResponse<WNIMMerchantBean> wnimMerchantBeanBaseResponse) {
                                                WNIMMerchantBean wnimMerchantBean = wnimMerchantBeanBaseResponse.getData();
                                                // 下单时间
                                                long orderTime = wnimMerchantBean.getOrderTime() != null ? Long.parseLong(wnimMerchantBean.getOrderTime()) : 0L;

                                                if (bizType == 2) {
                                                    // bizType 为 2 时需要查询骑手的昵称、头像、联系方式等
                                                    WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(orderNo).subscribe(new Observer<BaseResponse<RiderInfoBean>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(final BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
                                                            // Same layout as the other customerApplyCreate
                                                            // calls, with rider fields filled in. The chatId
                                                            // comes from the group that was just created, not
                                                            // from the earlier lookup.
                                                            WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", riderInfoBeanBaseResponse.getData().getRiderNo(), riderInfoBeanBaseResponse.getData().getRiderName(), riderInfoBeanBaseResponse.getData().getRiderHeadUrl(), riderInfoBeanBaseResponse.getData().getRiderPhone(), wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), response.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(BaseResponse<String> stringBaseResponse) {
                                                                    ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                                    responseBean.setData(response.getData());
                                                                    callback.onSucc(responseBean);
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    if (DEBUG) {
                                                                        Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                                    }
                                                                    callback.onError(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {

                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                                } else {
                                                    // bizType 1 and 4 leave the rider slots null. The
                                                    // chatId is that of the newly created group.
                                                    WNIMMessageLoader.Companion.getInstance().customerApplyCreate(orderNo, orderTime, wnimMerchantBean.getUserOperatorNo() == null ? "" : wnimMerchantBean.getUserOperatorNo(), wnimMerchantBean.getUserName() == null ? "" : wnimMerchantBean.getUserName(), wnimMerchantBean.getUserMobile() == null ? "" : wnimMerchantBean.getUserMobile(), wnimMerchantBean.getHeadUrl() == null ? "" : wnimMerchantBean.getHeadUrl(), wnimMerchantBean.getMerchantNo() == null ? "" : wnimMerchantBean.getMerchantNo(), wnimMerchantBean.getMerchantName() == null ? "" : wnimMerchantBean.getMerchantName(), wnimMerchantBean.getMerchantMobile() == null ? "" : wnimMerchantBean.getMerchantMobile(), "", null, null, null, null, wnimMerchantBean.getReceiverName() == null ? "" : wnimMerchantBean.getReceiverName(), wnimMerchantBean.getReceiverMobile() == null ? "" : wnimMerchantBean.getReceiverMobile(), bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), response.getData().getChatId()).subscribe(new Observer<BaseResponse<String>>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(BaseResponse<String> stringBaseResponse) {
                                                            ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                                            responseBean.setData(response.getData());
                                                            callback.onSucc(responseBean);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            if (DEBUG) {
                                                                Log.e(TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());
                                                            }
                                                            callback.onError(e.getMessage());
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (DEBUG) {
                                                    Log.e(TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());
                                                }
                                                callback.onError(e.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                                    } else {
                                        ResponseBean<WNIMCreateGroupChatBean> responseBean = new ResponseBean<>();
                                        responseBean.setData(response.getData());
                                        // Types other than 1, 2 and 4 report the new group
                                        // straight away.
                                        callback.onSucc(responseBean);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (DEBUG) {
                                    // The error message from group creation is forwarded as a
                                    // plain string, and a null callback is skipped.
                                    Log.e(TAG, "createGroupChat-createGroupChat-onError: " + e.getMessage());
                                }
                                if (callback != null) {
                                    callback.onError(e.getMessage());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (DEBUG) {
                            // Lookup failures are logged only in debug builds, and the message
                            // string is forwarded to the callback when there is one.
                            Log.e(TAG, "createGroupChat-chatQueryByOrderNo-onError: " + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
