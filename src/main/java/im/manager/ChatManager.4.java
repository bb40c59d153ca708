package im.manager;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.BaseLoader;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.DriverOrderStatusBean;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.ChatManagerIF;
import com.fenmemex.im.model.ResponseBean;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.ImPopupManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.Objects;
import org.json.JSONObject;
import top.maxim.im.common.utils.CommonConfig;
import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * Routes push intents to a voice call, a group chat or a single chat, and sets up the IM
 * notification channels.
 */
public class ChatManager implements ChatManagerIF {
    public VoiceCallCallBack mVoiceCallCallBack;

    public interface DriverTypeJumpCallBack {
        void onAction(DriverOrderStatusBean driverOrderStatusBean);

        Activity getCurrentActivity();
    }

    /**
     * Creates or fetches the single chat between the current user and the peer, and reports only
     * its unread count.
     */
    public void conversationUnReadCountWNIM(String peerOperatorNo, IMCallback<ResponseBean<Integer>> callback) {
        String operatorNo = SharePreferenceUtils.getInstance().getUserNo();
        WNIMMessageLoader.Companion.getInstance().chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, operatorNo, peerOperatorNo, "").subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // Passes the raw item on to the typed overload below. An item that is not a
                // BaseResponse throws ClassCastException inside onNext.
                onNext((BaseResponse) o);
            }

            public void onNext(@NonNull BaseResponse<WNIMChatCreateBean> item) {
                // The count stays 0 when the data is missing or reading it throws, and success is
                // still reported, so the caller cannot tell "no unread" apart from "no data".
                int unReadCount = 0;
                try {
                    unReadCount = item.getData().getUnReadCount();
                } catch (Exception e) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "conversationUnReadCount----" + e.getMessage());
                    }
                }
                ResponseBean<Integer> responseBean = new ResponseBean<>();
                responseBean.setData(unReadCount);
                callback.onSucc(responseBean);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The message passed on may be null when the throwable has none.
                callback.onError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }


    private Class<?> mClsOpenActivity = null;
    /**
     * Set by setNotificationSetting and used by cleanMessageNotification to reach the
     * NotificationManager.
     */
    private Context mShowMessageNotificationContext;

    public void handleNotificationMessage(Context context, Intent intent, DriverTypeJumpCallBack driverTypeJumpCallBack) {
        // A voice-call push that passes both checks is always consumed in this block and never
        // reaches the chat handling below.
        if (CommonConfig.isVoiceCallPush(intent) && CommonConfig.isVoiceCallPushUserInvalid(intent)) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----isVoiceCallPush true");
            }
            // When this check returns true, the push is dropped with no further handling.
            if (isVoiceCallNotificationInvalid(intent)) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----isVoiceCallNotificationInvalid is false");
                }
                return;
            }
            //判断是不是通话的推送
            String action = intent.getStringExtra("action");
            // Only the "call" action starts a call. Any other action, including a missing one, is
            // only logged. A missing chatId becomes 0 and a missing chatType becomes 0.
            if (action != null && action.equals("call")) {
                //通话通知
                if (getInstance().mVoiceCallCallBack != null) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL-peerOperatorNo:" + intent.getStringExtra("toOperatorNo") + ", operatorNo:" + intent.getStringExtra("fromOperatorNo") + ", channelName:" + intent.getStringExtra("channelName"));
                    }
                    getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getUserNo(),
                            intent.getStringExtra("fromOperatorNo"),
                            intent.getStringExtra("channelName"),
                            true,
                            false,
                            intent.getStringExtra("callId"),
                            intent.getLongExtra("chatId", 0L),
                            intent.getIntExtra("chatType", 0)
                    );
                }
                return;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL_REJECT-peerOperatorNo:" + intent.getStringExtra("toOperatorNo") + ", operatorNo:" + intent.getStringExtra("fromOperatorNo") + ", channelName:" + intent.getStringExtra("channelName") + ", callAction:" + action);
            }
            return;
        }
        // chatType is required. It starts as single chat, and if the value cannot be read as a
        // number it stays single chat.
        int chatType = WNIMMessageLoader.ChatType.SINGLE_CHAT.getType();
        if (intent.hasExtra("chatType")) {
            try {
                chatType = intent.getIntExtra("chatType", WNIMMessageLoader.ChatType.SINGLE_CHAT.getType());
            } catch (ClassCastException e) {
                try {
                    chatType = Integer.parseInt(intent.getStringExtra("chatType"));
                } catch (Exception e2) {
                }
            }
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----chatType is not found in intent");
            }
            return;
        }
        String operatorNo = intent.getStringExtra("operatorNo");
        // For single chats a non-empty toOperatorNo replaces operatorNo.
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && intent.hasExtra("toOperatorNo") && intent.getStringExtra("toOperatorNo") != null && !intent.getStringExtra("toOperatorNo").isEmpty()) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----toOperatorNo is not null");
            }
            operatorNo = intent.getStringExtra("toOperatorNo");
        }
        // A single-chat push addressed to a number other than the current user is dropped.
        // Objects.equals also treats a null operatorNo as a match only when the stored user number
        // is null too.
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && !Objects.equals(operatorNo, SharePreferenceUtils.getInstance().getUserNo())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----toOperatorNo: " + operatorNo + " is not current user:" + SharePreferenceUtils.getInstance().getUserNo());
            }
            return;
        }
        String peerOperatorNo = intent.getStringExtra("peerOperatorNo");
        // fromOperatorNo is the fallback peer. Single chats need a peer; group chats may continue
        // without one.
        if ((peerOperatorNo == null || peerOperatorNo.isEmpty()) && intent.hasExtra("fromOperatorNo")) {
            peerOperatorNo = intent.getStringExtra("fromOperatorNo");
        }
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType() && (peerOperatorNo == null || peerOperatorNo.isEmpty())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo is null");
            }
            return;
        }
        String callType;
        String channelName = "";
        if (intent.hasExtra("callType")) {
            callType = intent.getStringExtra("callType");
        } else {
            callType = "";
        }
        // The "ex" field holds a JSON object serialized as a string, so it is parsed a second
        // time. Any parse error leaves callType empty and the push is handled as an ordinary chat
        // message.
        if ((callType == null || callType.isEmpty()) && intent.hasExtra("originContent")) {
            String originContent = intent.getStringExtra("originContent");
            if (originContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(originContent);
                    if (!jsonObject.has("ex")) {
                        //没有ex字段
                    } else {
                        String ex_content = jsonObject.optString("ex");
                        JSONObject jsonObject2 = new JSONObject(ex_content);
                        if (!jsonObject2.has("type")) {
                            //没有type字段
                        } else {
                            callType = jsonObject2.optString("type");
                            if (jsonObject2.has("channelName")) {
                                channelName = jsonObject2.optString("channelName");
                            }
                        }
                    }
                } catch (Exception e) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatManager", "handleNotificationMessage----Exception:" + e.getMessage());
                    }
                }
            }
        }
        // Any non-empty callType ends handling here. Only "voiceCall" with a registered callback
        // starts a call; this path passes a null call id, a null chat id and chat type 0, unlike
        // the push path above.
        if (callType != null && !callType.isEmpty()) {
            //判断是不是voiceCall，拨打语音电话
            if (isVoiceCallNotificationInvalid(intent)) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----isVoiceCallNotificationInvalid is false");
                }
                return;
            }
            if (callType.equals("voiceCall") && getInstance().mVoiceCallCallBack != null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL-peerOperatorNo:" + peerOperatorNo + ", operatorNo:" + operatorNo + ", channelName:" + channelName);
                }
                getInstance().mVoiceCallCallBack.call(operatorNo, peerOperatorNo, channelName, true, false, null, null, 0);
                return;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----VOICE_CALL_TYPE_CALL_REJECT-peerOperatorNo:" + peerOperatorNo + ", operatorNo:" + operatorNo + ", channelName:" + channelName);
            }
            return;
        }
        String myAvatarUrl = intent.getStringExtra("myAvatarUrl");
        String callNum = intent.getStringExtra("callNum");
        String rightTitle = intent.getStringExtra("rightTitle");
        String otherUserType = intent.getStringExtra("otherUserType");
        String groupId = intent.getStringExtra("groupId");

        // Without a jump callback, as in the two-argument overload, the notification is cancelled
        // (id 0 if absent) and the chat is opened directly, with no driver lookup.
        if (driverTypeJumpCallBack == null) {
            int notificationId = intent.getIntExtra("notificationId", 0);
            cleanMessageNotification(notificationId);
            handleNotificationMessage(context, myAvatarUrl, operatorNo, peerOperatorNo, chatType, callNum,
                    rightTitle, otherUserType, groupId);
            return;
        }
        String chatIdString;
        try {
            chatIdString = intent.getStringExtra("chatId");
        } catch (Exception e) {
            chatIdString = intent.getIntExtra("chatId", 0) + "";
        }
        // Final copies so the anonymous callbacks and the lambda below can capture them.
        final int finalChatType = chatType;
        final String finalOperatorNo = operatorNo;
        final String finalPeerOperatorNo = peerOperatorNo;
        final String finalChatId = chatIdString;
        //群聊
        if (finalChatType == MessageRequest.ChatType.GROUP.getValue()) {
            openMessageGroupLIMIIM(context, groupId, null, callNum, rightTitle, null, null);
            return;
        }
        String title = intent.getStringExtra("msgTitle");
        String body = intent.getStringExtra("msgBody");
        //单聊
        if ((peerOperatorNo != null && !peerOperatorNo.isEmpty()) || (groupId != null && !groupId.isEmpty())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo:" + peerOperatorNo + "operatorNo:" + operatorNo + ", chatId:" + chatIdString + ", c:" + context.getClass().getName());
            }
            //判断是不是司机的消息，如果是，则跳转到司机页面
            UserManager.getInstance().findByOperatorNo(operatorNo, chatIdString, new IMCallback<ResponseBean<WNChat>>() {
                @Override
                public void onSucc(ResponseBean<WNChat> item) {
                    if (context == null) {
                        return;
                    }
                    if (item == null || item.getData() == null) {
                        handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                        return;
                    }
                    String getUserType = RpcService.getUserType(item.getData().userAppId);
                    if (getUserType.equals(UserManager.USER_TYPE_DRIVER)) {
                        // The driver route needs both an operator number and a chat id, because
                        // the chat id is parsed into the popup later.
                        if (finalOperatorNo == null || finalOperatorNo.isEmpty()) {
                            handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                    rightTitle, otherUserType, groupId);
                            return;
                        }
                        if (finalChatId == null || finalChatId.isEmpty()) {
                            handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                    rightTitle, otherUserType, groupId);
                            return;
                        }
                        BaseLoader.Companion.getInstance().queryDriverOrderMsg(finalOperatorNo).subscribe(new Observer<BaseResponse<DriverOrderStatusBean>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull BaseResponse<DriverOrderStatusBean> driverOrderStatusBeanBaseResponse) {
                                // Without order data the chat is opened normally, and onAction and
                                // the popup are skipped.
                                if (driverOrderStatusBeanBaseResponse.getData() == null) {
                                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                            rightTitle, otherUserType, groupId);
                                    return;
                                } else {
                                    driverTypeJumpCallBack.onAction(driverOrderStatusBeanBaseResponse.getData());
                                }
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("ChatManager", "handleNotificationMessage----driverOrderStatusBeanBaseResponse----msgTitle:" + title + ", msgBody:" + body + ", chatType:" + finalChatType);
                                }
                                // The popup is posted to the main thread 2000 ms after onAction,
                                // and the activity is looked up when the delay ends, not now.
                                // Long.valueOf needs the chat id to be a decimal number; before
                                // this point it is only checked for being non-empty.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.postDelayed(() -> ImPopupManager.INSTANCE.showAndHandleClick(driverTypeJumpCallBack.getCurrentActivity(),
                                        Long.valueOf(finalChatId), title, "", body, finalOperatorNo, finalPeerOperatorNo, finalChatType), 2000);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum,
                                        rightTitle, otherUserType, groupId);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                    }
                }

                @Override
                public void onError(String msg) {
                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                }

                @Override
                public void onFail(String errorMsg) {
                    handleNotificationMessage(context, myAvatarUrl, finalOperatorNo, finalPeerOperatorNo, finalChatType, callNum, rightTitle, otherUserType, groupId);
                }
            });
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----peerOperatorNo is null");
            }
        }
    }

    public void handleNotificationMessage(Context context, Intent intent) {
        handleNotificationMessage(context, intent, null);
    }

    /**
     * Opens the chat screen for a push. Group chat is matched by WNIMMessageLoader's GROUP_CHAT
     * here. A single chat needs operatorNo and context, and a null peer is ignored silently.
     */
    public void handleNotificationMessage(Context context, String myAvatarUrl, String operatorNo, String peerOperatorNo, int chatType,
                                          String callNum, String rightTitle, String otherUserType, String groupId) {
        //群聊
        if (chatType == WNIMMessageLoader.ChatType.GROUP_CHAT.getType()) {
            openMessageGroupLIMIIM(context, groupId, null, callNum, rightTitle, null, null);
            return;
        }
        //单聊
        if (operatorNo == null || context == null) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatManager", "handleNotificationMessage----operatorNo is null or c is null");
            }
        } else {
            if (peerOperatorNo != null) {
                createMessageSingle(context, WNIMMessageLoader.ChatType.SINGLE_CHAT, myAvatarUrl, operatorNo, peerOperatorNo, otherUserType, callNum, rightTitle, null, null, null);
            }
        }
    }

    /**
     * On API 33 and above the context must be an Activity, because the permission request casts
     * it. The context is kept for cancelling notifications later.
     */
    public void setNotificationSetting(Context context, Class<?> clsOpenActivity) {
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("ChatManager", "setNotificationSetting----c:" + context.getClass().getName() + ", clsOpenActivity:" + clsOpenActivity.getName());
        }
        mShowMessageNotificationContext = context;
        mClsOpenActivity = clsOpenActivity;
        checkPostNotificationPermission(context);
        setNotificationConfig(context);
        setNotificationVoiceCallConfig(context);
    }

    private void setNotificationConfig(Context context) {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset its sound or vibration.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(getNotificationChannel());
            }
        }
    }

    public void setNotificationVoiceCallConfig(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(getNotificationChannelVoiceCall(context));
            }
        }
    }

    /**
     * 配置信息
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannel() {
        String notificationId = "im_notifications_config";
        String notificationName = "IM Notifications Config";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(notificationId, notificationName, importance);
        channel.enableVibration(true); // 启用震动
        // One 500 ms buzz, a 250 ms pause and another 500 ms buzz, 1250 ms in all. The same
        // Android rule applies: once the channel exists, changing this pattern needs a new channel
        // id.
        channel.setVibrationPattern(new long[]{0, 500, 250, 500}); // 自定义震动模式：震动0.5秒，停顿0.25秒，再震动0.5秒

        return channel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannelVoiceCall(Context context) {
        String notificationId = "im_voice_call_config";
        String notificationName = "IM VoiceCall Config";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channelVoiceCall = new NotificationChannel(notificationId, notificationName, importance);
        // The sound is addressed through the package name and the raw resource id, so it follows
        // the installed package.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.calling);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channelVoiceCall.setSound(soundUri, audioAttributes); // 使用自定义声音
        channelVoiceCall.enableVibration(true); // 启用震动
        // Twenty entries: 0 ms delay, then ten 500 ms buzzes separated by nine 250 ms pauses, 7250
        // ms in all. Android does not let an app change the vibration or sound of a channel that
        // already exists, so edits here only reach devices where this channel id has not been
        // created yet.
        channelVoiceCall.setVibrationPattern(new long[]{0, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500, 250, 500}); // 自定义震动模式：震动0.5秒、停顿0.25秒，重复多次

        return channelVoiceCall;
    }

    public void checkPostNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The result with request code 1001 is delivered to this activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        }
    }

    /**
     * Does nothing until setNotificationSetting has stored a context. The application context is
     * used for the system service.
     */
    public void cleanMessageNotification(int notificationId) {
        if (mShowMessageNotificationContext != null) {
            try {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatManager", "cleanMessageNotification----notificationId:" + notificationId);
                }
                // 获取NotificationManager
                NotificationManager notificationManager = (NotificationManager) mShowMessageNotificationContext.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.e("ChatManager", "cleanMessageNotification-NotificationManager is null");
                    }
                }
            } catch (NumberFormatException e) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.e("ChatManager", "cleanMessageNotification-Invalid ", e);
                }
            } catch (Exception e) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.e("ChatManager", "cleanMessageNotification-Failed to cancel notification for ", e);
                }
            }
        }
    }
}
