/*
 * Renders one chat message row as a wrapper around subclass-specific content. The constructor
 * builds the content through initView; obtainView later inflates a left, right or center wrapper
 * layout, puts this view into its fl_message slot and looks up the shared widgets.
 * bindData(Object) then takes a WNIMMessage, formats its timestamp, loads the sender avatar and
 * name, calls the subclass bindData() and updates the send and read indicators. obtainView must
 * run before bindData, because the time, avatar and status widgets are only looked up there.
 * Avatar loading also reads static chat state from ChatSingleActivity and ChatBaseActivity.
 */
package top.maxim.im.message.itemholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.IMInfoBean;
import com.chaos.rpc.bean.WNIMUserBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import im.manager.IMServiceManager;
import im.manager.UserManager;

import io.openim.android.sdk.models.Message;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.common.view.ImageRequestConfig;
import top.maxim.im.message.interfaces.ChatActionListener;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;

public abstract class MessageItemBaseView extends FrameLayout implements
        IItemChatFactory {

    protected Context mContext;
    ImageView mIconView;
    private TextView mUsetText;
    TextView mTxtMessageTime;
    ConstraintLayout item_base_all_in;
    /**
     * Holds the direction passed to the constructor, compared against ITEM_LEFT (1), ITEM_RIGHT
     * (0) and ITEM_CENTER (-1); obtainView treats any other value as center.
     */
    protected int mItemPos;

    protected ChatActionListener mActionListener;
    public static final int ITEM_LEFT = 1;
    public static final int ITEM_RIGHT = 0;
    public static final int ITEM_CENTER = -1;

    /**
     * Cache filled by getIMInfo so later calls can skip the network fetch.
     */
    public IMInfoBean mIMInfoBean;
    private ProgressBar mSendingImg;
    private ImageView mSendFailImg;
    protected BMXMessage mMaxMessage;
    protected Message mMaxMessageV2;
    protected WNIMMessage mMaxMessageV3;
    protected WNIMMessage mMaxMessageV3Last;
    private TextView mTvReadStatus;
    View mItemView;
    protected ImageRequestConfig ICON_CONFIG;

    /**
     * initView(this) runs before ICON_CONFIG is built, so code in a subclass initView sees
     * ICON_CONFIG as null. mItemView first holds the content view and is replaced by the wrapper
     * in obtainView.
     */
    public MessageItemBaseView(Context context, ChatActionListener actionListener, int dir,RecyclerView.Adapter adapter) {
        super(context);
        this.adapter=adapter;
        mContext = context;
        mActionListener = actionListener;
        mItemPos = dir;
        mItemView = initView(this);
         ICON_CONFIG = new ImageRequestConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar_icon)
                .showImageOnFail(R.drawable.default_avatar_icon)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_avatar_icon)
                .build();
    }
    private RecyclerView.Adapter adapter;

    @Override
    public View obtainView(ViewGroup viewGroup) {
        // Only the right layout has a read-status label; mTvReadStatus stays null for the other
        // directions.
        if (mItemPos == ITEM_LEFT) {
            mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_left, viewGroup, false);
        } else if (mItemPos == ITEM_RIGHT) {
            mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_right, viewGroup, false);
            mTvReadStatus = mItemView.findViewById(R.id.tv_read_status);
        } else {
            mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_base_center, viewGroup, false);
        }
        mItemView.setVisibility(VISIBLE);
        item_base_all_in = mItemView.findViewById(R.id.item_base_all_in);
        item_base_all_in.setVisibility(VISIBLE);
        FrameLayout fl = mItemView.findViewById(R.id.fl_message);
        // Clears whatever fl_message held in the inflated layout so this view is its only child.
        fl.removeAllViews();
        fl.addView(this);
        // Must come after mItemView is reassigned above, since bindCommonView looks up its widgets
        // inside the wrapper.
        bindCommonView();
        return mItemView;
    }

    /**
     * Formats seconds as mm:ss below one hour, else hh:mm:ss, capped at 99:59:59. For example, 75
     * gives minute 1 and second 15, so "01:15"; 3725 gives 62 minutes, so hour 1, minute 2, second
     * 3725-3600-120=5, giving "01:02:05". Zero or negative input returns "00:00".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // hour exceeds 99 once time reaches 360000 seconds (100 hours).
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more are printed as
     * they are, so -3 stays "-3".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    @Override
    public void bindData(Object message) {
        // A non-WNIMMessage argument leaves mMaxMessageV3 and the time text from the previous
        // binding in place, and the rest of the method still runs on that older message.
        if (message instanceof WNIMMessage) {
            mMaxMessageV3 = (WNIMMessage) message;

            // 格式化消息时间
            long now = System.currentTimeMillis();
            long msgTime = mMaxMessageV3.timestamp;
            long diff = now - msgTime;
            Calendar msgCal = Calendar.getInstance();
            msgCal.setTimeInMillis(msgTime);

            String displayTime;
            Calendar today = Calendar.getInstance();
            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            // 判断是否是今天
            if (isSameDay(msgCal, today)) {
                // 今天：显示时:分
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                displayTime = timeFormat.format(msgTime);
            } else if (isSameDay(msgCal, yesterday)) {
                // 昨天：显示昨天 时:分
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                displayTime = getContext().getString(R.string.message_time_yesterday) + " " + timeFormat.format(msgTime);
            } else if (diff < 7 * 24 * 60 * 60 * 1000) {
                // 一周内：显示星期几 时:分
                String[] weeks = {
                    getContext().getString(R.string.message_time_sunday),
                    getContext().getString(R.string.message_time_monday),
                    getContext().getString(R.string.message_time_tuesday),
                    getContext().getString(R.string.message_time_wednesday),
                    getContext().getString(R.string.message_time_thursday),
                    getContext().getString(R.string.message_time_friday),
                    getContext().getString(R.string.message_time_saturday)
                };
                // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 indexes the array
                // above from Sunday. For example, a Wednesday (4) maps to index 3.
                int week = msgCal.get(Calendar.DAY_OF_WEEK) - 1;
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                displayTime = weeks[week] + " " + timeFormat.format(msgTime);
            } else {
                // 超过一周：显示 月/日 时:分
                SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
                displayTime = format.format(msgTime);
            }

            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("MessageItemBaseView", "bindData----now:" + now + "----msgTime:" + msgTime + "----diff:" + diff + "----displayTime:" + displayTime);
            }
            mTxtMessageTime.setText(displayTime);
        }
        // Returns when no WNIMMessage has been bound yet; everything below needs one.
        if (mMaxMessageV3 == null) return;
        FrameLayout view = mItemView.findViewById(R.id.fl_message);
        ImageView imageView = mItemView.findViewById(R.id.message_avatar);
        FrameLayout viewl = mItemView.findViewById(R.id.fl_msg_loading);
        // Runs before the visibility step below, which then hides the same avatar view for
        // non-left rows.
        showHeadV3();
        if (viewl != null) {
            viewl.setVisibility(VISIBLE);
        }
        view.setVisibility(VISIBLE);
        // The left layout is assumed to contain message_avatar; only the other layouts are
        // null-checked.
        if(mItemPos == ITEM_LEFT) {
            imageView.setVisibility(VISIBLE);
        }else if (imageView != null) {
            // 占位，右边消息不显示头像
            imageView.setVisibility(GONE);
        }
        bindData();
        showSendStatusV3();
        showReadStatusV3();
    }

    /** Whether both fall on the same calendar day (year and day of the year). */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Center rows have no avatar, name or send indicators, so those fields stay null for them. The
     * status views start hidden until showSendStatusV3 sets them.
     */
    private void bindCommonView() {
        mTxtMessageTime = mItemView.findViewById(R.id.message_time);
        if (mItemPos != ITEM_CENTER) {
            mIconView = mItemView.findViewById(R.id.message_avatar);
            mUsetText = mItemView.findViewById(R.id.message_name);
            mSendFailImg = mItemView.findViewById(R.id.img_sendfail);
            mSendFailImg.setVisibility(GONE);
            mSendingImg = mItemView.findViewById(R.id.img_sending);
            mSendingImg.setVisibility(GONE);
            // Tapping the failure icon switches to the spinner at once, marks the message SENDING
            // and hands it to the listener to send again. Without a listener or message, only the
            // icons change.
            mSendFailImg.setOnClickListener(v -> {
                mSendFailImg.setVisibility(GONE);
                mSendingImg.setVisibility(VISIBLE);
                if (mActionListener != null && mMaxMessageV3 != null) {
                    mMaxMessageV3.sendStatus = SendStatus.SENDING.getValue();
                    mActionListener.onReSendMessage(mMaxMessageV3);
                }
            });
        }
    }

    public abstract void bindData();

    public abstract View initView(ViewGroup viewGroup);

    private boolean mShowReadAck;

    @Override
    public void showChatExtra(boolean time, boolean readStatus) {
        if (time) {
            mTxtMessageTime.setVisibility(VISIBLE);
        } else {
            mTxtMessageTime.setVisibility(GONE);
        }
        mShowReadAck = readStatus;
    }

    private void showHeadV3() {
        if (mItemPos != ITEM_CENTER) {
            if(mMaxMessageV3 != null) {
                // The sender counts as the current user when fromOperatorNo equals the saved user
                // number as a string; Objects.equals also tolerates a null fromOperatorNo.
                boolean isCurrentUser = Objects.equals(mMaxMessageV3.fromOperatorNo, String.valueOf(SharePreferenceUtils.getInstance().getUserNo()));
                // The name label starts hidden and is shown only in the group branches below.
                mUsetText.setVisibility(GONE);

                if (!isCurrentUser) {
                    // 接收消息
                    if (mIconView != null) {

                        boolean isRecvGroup = mMaxMessageV3.chatType == MessageRequest.ChatType.GROUP.getValue();
                        if(isRecvGroup){
                            if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getGroupId() != null) {
                                Long.parseLong(ChatSingleActivity.mIMMessage.getGroupId());
                                String fromUserNo = mMaxMessageV3.fromOperatorNo;
                                // Group senders whose number starts with "O" get the
                                // customer-service icon, and their label is the prefix plus the
                                // number; the method returns without a lookup.
                                boolean isFromService = fromUserNo.startsWith("O");
                                boolean isRider = false;
                                if(isFromService){
                                    Glide.with(mIconView.getContext()).load(R.drawable.im_header_type_customer_service).circleCrop().into(mIconView);
                                    mUsetText.setText(mContext.getString(R.string.im_group_name_customer_service)+fromUserNo);
                                    mUsetText.setVisibility(VISIBLE);
                                    return;
                                }else {
                                    String ext = ChatSingleActivity.mIMMessage.getEx();
                                    if(ext != null){
                                        try {
                                            JSONObject jsonObject = new JSONObject(ext);
                                            int bizType = jsonObject.optInt("bizType", 0);
                                            boolean isRusProject = IMServiceManager.mProject == RpcService.Project.TO_USER;
                                            // A chat extension with bizType 3, or running as the
                                            // TO_USER project, shows the rider avatar. isRider
                                            // then keeps the generic branches of the lookup below
                                            // from replacing it. Unparseable JSON is ignored.
                                            if(bizType == 3 || isRusProject){
                                                Glide.with(mIconView.getContext()).load(R.drawable.ic_avatar_rider_im).circleCrop().into(mIconView);
                                                isRider = true;
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }

                                    boolean finalIsRider = isRider;
                                    UserManager.getInstance().findByOperatorNo(fromUserNo,new IMCallback<ResponseBean<WNIMUserBean>>(){

                                        @Override
                                        public void onSucc(ResponseBean<WNIMUserBean> data) {
                                            if (data != null && data.getData() != null) {
                                                WNIMUserBean wnimUserBean = data.getData();
                                                // The app id picks the avatar style: merchant ids
                                                // use the stored avatar or the merchant placeholder,
                                                // and Delivery uses the rider icon. Any other id
                                                // uses the fetched avatar unless the rider icon was
                                                // already set.
                                                boolean isMerchant = wnimUserBean.getAppId().equals("SuperMerchant") || wnimUserBean.getAppId().equals("SuperMerchantPos");
                                                boolean isWnExpress = wnimUserBean.getAppId().equals("Delivery");
                                                if(isMerchant){
                                                    if(TextUtils.isEmpty(wnimUserBean.getAvatar())){
                                                        Glide.with(mIconView.getContext()).load(R.drawable.ic_avatar_merchant_holder_im).circleCrop().into(mIconView);
                                                    }else {
                                                        Glide.with(mIconView.getContext()).load(wnimUserBean.getAvatar()).placeholder(R.drawable.ic_avatar_merchant_holder_im).error(R.drawable.ic_avatar_merchant_holder_im).circleCrop().into(mIconView);
                                                    }
                                                }else if(isWnExpress) {
                                                    Glide.with(mIconView.getContext()).load(R.drawable.ic_avatar_rider_im).circleCrop().into(mIconView);
                                                    mUsetText.setVisibility(VISIBLE);
                                                    mUsetText.setText(wnimUserBean.getNickname());
                                                    return;
                                                }else {
                                                    if(!finalIsRider){
                                                        Glide.with(mIconView.getContext()).load(wnimUserBean.getAvatar()).placeholder(R.drawable.ic_avatar_placeholder_im).circleCrop().into(mIconView);
                                                    }
                                                }
                                                mUsetText.setVisibility(VISIBLE);
                                                mUsetText.setText(wnimUserBean.getNickname());
                                            } else {
                                                if(!finalIsRider){
                                                    Glide.with(mIconView.getContext()).load(R.drawable.ic_avatar_placeholder_im).circleCrop().into(mIconView);
                                                }
                                                mUsetText.setVisibility(GONE);
                                            }
                                        }

                                        // Lookup failure and error leave the avatar and name as
                                        // they were.
                                        @Override
                                        public void onFail(String msg) {
                                        }

                                        @Override
                                        public void onError(String msg) {
                                        }
                                    });
                                }
                            }
                        }else {
                            if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
                                // Non-group chats first look up the stored chat for the current
                                // chat id. Results are applied through mIconView.post, so the
                                // image changes run from the view's message queue.
                                WNIMDBUtil.findChatById(ChatBaseActivity.mInstacn.mChatId, new WNIMDBUtil.GetCallBack() {
                                    @Override
                                    public void result(Object bean) {
                                        mIconView.post(() -> {
                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                Log.d("MessageItemBaseView", "showHeadV3----fromOperatorNo:" + mMaxMessageV3.fromOperatorNo + "----bean:" + bean);
                                            }
                                            // With no stored chat, the avatar comes from the
                                            // chat's sender info: a nonzero resource id first,
                                            // then the URL if it is non-empty and not the text
                                            // "null". Any exception leaves the current image.
                                            if (bean == null) {
                                                if (IMServiceManager.mIsLIMIIMDebug) {
                                                    Log.d("MessageItemBaseView", "showHeadV3----bean is null");
                                                }
                                                try {
                                                    int defaultAvatar = ChatSingleActivity.mIMMessage.getUserInfoFrom().getAvatarDefault();
                                                    if (defaultAvatar != 0) {
                                                        mIconView.setImageResource(defaultAvatar);
                                                    }
                                                    String avatarUrl = ChatSingleActivity.mIMMessage.getUserInfoFrom().getAvatarUrl();
                                                    if (!TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl)) {
                                                        Glide.with(mIconView.getContext()).load(avatarUrl).placeholder(R.drawable.default_avatar_icon).circleCrop().into(mIconView);
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            } else {
                                                if (IMServiceManager.mIsLIMIIMDebug) {
                                                    Log.d("MessageItemBaseView", "showHeadV3----bean is WNChat");
                                                }
                                                String avatar = ((WNChat) bean).avatar;
                                                // A stored chat without a usable avatar falls back
                                                // to a lookup by the sender's operator number; every
                                                // unsuccessful outcome sets the default avatar.
                                                if (TextUtils.isEmpty(avatar)  || "null".equals(avatar)) {
                                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                                        Log.d("MessageItemBaseView", "showHeadV3----findByOperatorNo:" + mMaxMessageV3.fromOperatorNo);
                                                    }
                                                    UserManager.getInstance().findByOperatorNo(mMaxMessageV3.fromOperatorNo, new IMCallback<ResponseBean<WNIMUserBean>>() {

                                                        @Override
                                                        public void onSucc(ResponseBean<WNIMUserBean> bean) {
                                                            if (IMServiceManager.mIsLIMIIMDebug) {
                                                                Log.d("MessageItemBaseView", "showHeadV3----findByOperatorNo----onSucc:"
                                                                        + (bean != null && bean.getData() != null ? bean.getData().getAvatar() : null));
                                                            }
                                                            if (bean != null && bean.getData() != null) {
                                                                Glide.with(mIconView.getContext()).load(bean.getData().getAvatar()).placeholder(R.drawable.default_avatar_icon).circleCrop().error(R.drawable.default_avatar_icon).into(mIconView);
                                                            } else {
                                                                mIconView.setImageResource(R.drawable.default_avatar_icon);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String msg) {
                                                            mIconView.setImageResource(R.drawable.default_avatar_icon);
                                                        }

                                                        @Override
                                                        public void onError(String msg) {
                                                            mIconView.setImageResource(R.drawable.default_avatar_icon);
                                                        }
                                                    });
                                                } else {
                                                    Glide.with(mIconView.getContext()).load(avatar).placeholder(R.drawable.default_avatar_icon).circleCrop().error(R.drawable.default_avatar_icon).into(mIconView);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(String code) {
                                        mIconView.post(() -> {
                                            try {
                                                int defaultAvatar = ChatSingleActivity.mIMMessage.getUserInfoFrom().getAvatarDefault();
                                                if (defaultAvatar != 0) {
                                                    mIconView.setImageResource(defaultAvatar);
                                                }
                                                String avatarUrl = ChatSingleActivity.mIMMessage.getUserInfoFrom().getAvatarUrl();
                                                if (!TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl)) {
                                                    Glide.with(mIconView.getContext()).load(avatarUrl).placeholder(R.drawable.default_avatar_icon).circleCrop().error(R.drawable.default_avatar_icon).into(mIconView);
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        });
                                    }
                                });

                            }
                        }
                    }
                }else {
                    if(mIconView != null){
                        // 发送消息
                        if(ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoTo() != null){
                            try {
                                int defaultAvatar = ChatSingleActivity.mIMMessage.getUserInfoTo().getAvatarDefault();
                                if (defaultAvatar != 0) {
                                    mIconView.setImageResource(defaultAvatar);
                                }
                                String avatarUrl = ChatSingleActivity.mIMMessage.getUserInfoTo().getAvatarUrl();
                                if (!TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl)) {
                                    Glide.with(mIconView.getContext()).load(avatarUrl).placeholder(R.drawable.ic_avatar_placeholder_im).circleCrop().into(mIconView);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                if(mIconView != null) {
                    mIconView.setOnClickListener(v -> {
                    });
                }
            }
        }
    }

    /**
     * Right rows always hide the read label here, whatever was passed to showChatExtra.
     */
    private void showReadStatusV3() {
        if (mItemPos == ITEM_RIGHT) {
            if (mTvReadStatus != null) {
                mTvReadStatus.setVisibility(GONE);
            }

        }
    }

    private void showSendStatusV3() {
        if (mItemPos == ITEM_RIGHT) {
            if (mSendFailImg != null && mSendingImg != null) {
                // SUCCESS hides both indicators and FAIL shows the retry icon; any other status
                // shows the spinner. The 0 used when no message is bound is compared like any
                // other value.
                int sendStatus = mMaxMessageV3 == null ? 0 : mMaxMessageV3.sendStatus;
                if (sendStatus == SendStatus.SUCCESS.getValue()) {
                    mSendFailImg.setVisibility(GONE);
                    mSendingImg.setVisibility(GONE);
                } else if (sendStatus == SendStatus.FAIL.getValue()) {
                    mSendFailImg.setVisibility(VISIBLE);
                    mSendingImg.setVisibility(GONE);
                } else {
                    mSendFailImg.setVisibility(GONE);
                    mSendingImg.setVisibility(VISIBLE);
                }
            }
        }
    }


    /**
     * Long presses are consumed with no action; a tap hands the bound message to the listener's
     * onItemFunc.
     */
    public void setItemViewListener(View itemView) {
        itemView.setOnLongClickListener(new ItemLongClickListener());
        itemView.setOnClickListener(v -> {
            if (mActionListener != null && mMaxMessageV3 != null) {
                mActionListener.onItemFunc(mMaxMessageV3);
            }
        });
    }

    /**
     * With a callback and a cached bean, the callback is answered at once without a fetch.
     * Otherwise the info is fetched, and whatever data the response holds, even null, is cached
     * before the callback is called. Errors are swallowed, so the callback is not called in that
     * case.
     */
    private void getIMInfo(String imNo,IMInfoCallback callback) {
        if (callback != null && mIMInfoBean != null) {
            callback.getIMInfo(mIMInfoBean);
            return;
        }
        WNIMMessageLoader.Companion.getInstance().getIMInfo(imNo).subscribe(new Observer<BaseResponse<IMInfoBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<IMInfoBean> response) {
                IMInfoBean data = response.getData();
                mIMInfoBean = data;
                if (callback != null) {
                    callback.getIMInfo(data);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onViewAttach() {

    }

    @Override
    public void onViewDetach() {

    }

    /**
     * Returning true marks the long press as handled, so no click is fired after it.
     */
    public class ItemLongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Receives the IM info bean from getIMInfo, either the cached one or the fetched data, which
     * may be null.
     */
    public interface IMInfoCallback {
        void getIMInfo(IMInfoBean bean);
    }
}
