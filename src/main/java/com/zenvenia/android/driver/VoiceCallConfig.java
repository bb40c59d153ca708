/*
 * Connects a voice-call module to an instant-messaging layer through static setup. config()
 * installs callbacks in both directions. Outgoing call events from CallService become IM
 * voice-call messages, and their send progress is reported back to the service. Incoming IM
 * voice-call actions are routed to a popup, an automatic busy rejection, or the end of the call
 * service. Activity and service call events are mapped to VoiceCallStatistics records. State is
 * shared through static fields on IMServiceManager, VoiceCallActivity and CallService, and the
 * handlers below exist only after config() has run.
 */
package com.zenvenia.android.driver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmemex.im.callback.IMCallback;
import com.zenvenia.im.tcp.IMSocketService;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.ImPopupManager;
import com.quanera.voidecall.CallService;
import com.quanera.voidecall.Config;
import com.quanera.voidecall.FloatingWindowVoiceCall;
import com.quanera.voidecall.VoiceCallActivity;

import im.manager.IMServiceManager;

import top.maxim.im.bmxmanager.ChatManager;
import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * Holds only static methods and a nested enum, with no instance state; everything it configures
 * lives in other classes' static fields.
 */
public class VoiceCallConfig {

    /**
     * Writes the shared static flag on IMServiceManager directly, with no other side effect.
     */
    public static  void  setIsAutoTranslate(boolean isTrue){
        IMServiceManager.mIsAutoTranslate = isTrue;
    }

    /**
     * 是否检测网络断开时间
     * @param time   断线等待时间（毫秒），大于5秒时开启检测
     */
    public static void configDisConnect(long time){
        // Only values strictly above 5000 ms turn checking on. For example, 5000 does nothing,
        // while 30000 enables the check and sets the wait to 30000. There is no else branch, so a
        // small value never turns off a check that is already enabled.
        if (time > 5*1000){
            IMSocketService.Companion.setCheckDisConnectTime(true);
            // Only the on flag is written to shared preferences; the wait time is set on the
            // socket service companion alone.
            SharePreferenceUtils.getInstance().putIsCheckDisConnectTime(true);
            IMSocketService.Companion.setCheckDisConnectTimeMillis(time);
        }
    }

    /**
     * Maps true to 30000 ms and false to 0. Zero fails the over-5000 test above, so false leaves
     * any earlier setting unchanged.
     */
    public static void configDisConnect(boolean openDisconnectDFBetting){

        //30秒
        long time = openDisconnectDFBetting ? 30 * 1000 : 0;
        configDisConnect(time);
    }

    /**
     * Copies one of three language constants into the static field of VoiceCallActivity. A null
     * argument makes the enum switch throw NullPointerException.
     */
    public static void configLanguage(Language language){
        switch (language){
            case LANGUAGE_EN:
                VoiceCallActivity.language = VoiceCallActivity.languageEn;
                break;
            case LANGUAGE_ZH:
                VoiceCallActivity.language = VoiceCallActivity.languageZh;
                break;
            case LANGUAGE_KM:
                VoiceCallActivity.language = VoiceCallActivity.languageKm;
                break;
        }
    }

    /**
     * Thin wrapper so callers can toggle the floating call window without referring to the
     * voice-call module.
     */
    public static void configEnableFloatingWindowVoiceCall(boolean enable){
        FloatingWindowVoiceCall.Companion.setEnableFloatingWindowVoiceCall(enable);
    }

    /**
     * Runs the simple settings first, then replaces all call-related callbacks. Calling it again
     * overwrites the earlier handlers. Every handler captures context and debug: debug gates each
     * Log.d call, and context is used to stop the ringtone and as the fallback popup host.
     */
    public static void config(Context context, boolean debug, boolean enableFloatingWindowVoiceCall, long checkDisConnectTimeMillis){
        Config.INSTANCE.setDebugLog(debug);
        configDisConnect(checkDisConnectTimeMillis);
        configEnableFloatingWindowVoiceCall(enableFloatingWindowVoiceCall);

        // Receives call events raised by CallService. The first overload sends a voice-call
        // message with no chat info. The second also carries chatId and chatType and forwards far
        // fewer event types.
        CallService.Companion.setMVoiceCallCallBack(new CallService.Companion.VoiceCallCallBack() {
            @Override
            public void onNotification(@NonNull String myOperatorNo, @NonNull String otherOperatorNo, @NonNull String channelName, CallService.Companion.CallType callType, boolean autoStop) {
                ChatManager.CallType chatCallType = null;
                switch (callType) {
                    case CALL://语音通话请求
                        chatCallType = ChatManager.CallType.CALL;
                        break;
                    case CALL_REPEAT://响铃过程中重复的语音通话请求
                        chatCallType = ChatManager.CallType.CALL_REPEAT;
                        break;
                    case REJECT:
                        chatCallType = ChatManager.CallType.REJECT;
                        break;
                    case CANCEL:
                        chatCallType = ChatManager.CallType.CANCEL;
                        break;
                    // Timeout stops the looping ringtone on the base context and also on the
                    // referenced popup activity when it is still alive, so both hosts go quiet.
                    case TIMEOUT:
                        chatCallType = ChatManager.CallType.TIMEOUT;
                        //停止系统铃声循环播放
                        ImPopupManager.INSTANCE.stopSystemRingtoneLooping(context);
                        if (IMServiceManager.mImPopupManagerActivity != null && IMServiceManager.mImPopupManagerActivity.get() != null) {
                            ImPopupManager.INSTANCE.stopSystemRingtoneLooping(IMServiceManager.mImPopupManagerActivity.get());
                        }
                        break;
                }
                // A timeout produces no IM message. CALL, CALL_REPEAT, REJECT and CANCEL all
                // continue to be sent.
                if (chatCallType == ChatManager.CallType.TIMEOUT) {//超时类型不发送消息
                    return;
                }

                ChatManager.CallType finalCallType = chatCallType;
                // Reports back in two stages. onSucc gives a message id, which is passed to
                // onNotificationStart. A per-message callback registered on LIMIIMClient under
                // that id then reports delivery. Each stage checks the CallService instance again,
                // because the call may have ended in between.
                ChatManager.getInstance().sendMessageWithVoiceCall(myOperatorNo, otherOperatorNo, channelName, finalCallType, new IMCallback<MessageRequest>() {
                    @Override
                    public void onSucc(MessageRequest messageRequest) {
                        if (CallService.Companion.getInstance() != null) {
                            //通知语音通话服务消息已开始发送
                            CallService.Companion.getInstance().onNotificationStart(messageRequest.getMessageId(), myOperatorNo, otherOperatorNo, channelName, callType);

                            //监听消息发送结果
                            LIMIIMClient.INSTANCE.setIMMessageCallback(messageRequest.getMessageId() ,new LIMIIMClient.IMMessageCallback() {
                                @Override
                                public void onResult(boolean b, @NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        // A false result reports neither success nor failure, so
                                        // the service hears nothing further about that message.
                                        if (b) {
                                            //发送成功，通知语音通话服务
                                            CallService.Companion.getInstance().onNotificationSuccess(messageRequest.getMessageId(), myOperatorNo, otherOperatorNo, channelName, callType);
                                        }
                                    }
                                }

                                @Override
                                public void onTimeOut(@NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        //消息请求超时，通知语音通话服务呼叫失败
                                        CallService.Companion.getInstance().onNotificationFailure("timeOut", myOperatorNo, otherOperatorNo, channelName, callType);
                                    }
                                }

                                @Override
                                public void onFail(@NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        //消息发送失败，通知语音通话服务呼叫失败
                                        CallService.Companion.getInstance().onNotificationFailure("fail", myOperatorNo, otherOperatorNo, channelName, callType);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(@NonNull String s) {
                        // The error text from ChatManager is passed through unchanged as the
                        // failure reason.
                        if (CallService.Companion.getInstance() != null) {
                            //发送失败，通知语音通话服务呼叫失败
                            CallService.Companion.getInstance().onNotificationFailure(s, myOperatorNo, otherOperatorNo, channelName, callType);
                        }
                    }

                    @Override
                    public void onError(@NonNull String s) {
                        if (CallService.Companion.getInstance() != null) {
                            //发送失败，通知语音通话服务呼叫失败
                            CallService.Companion.getInstance().onNotificationFailure(s, myOperatorNo, otherOperatorNo, channelName, callType);
                        }
                    }
                });
            }

            @Override
            public void onNotification(@NonNull String myOperatorNo, @NonNull String otherOperatorNo, @NonNull String channelName, CallService.Companion.CallType callType, Long chatId, Integer chatType, boolean autoStop) {
                // The null checks come first, so the zero comparisons unbox only non-null values.
                // When chat info is missing, the only work done is stopping the ringtone on a
                // timeout, and no message is sent.
                if (chatId == null || chatId == 0 || chatType == null || chatType == 0) {//缺少会话信息时不转发
                    if (debug)Log.d("VoiceCallback", "onNotification chatId or chatType is null, return");
                    switch (callType) {
                        case TIMEOUT:
                            //停止系统铃声循环播放
                            ImPopupManager.INSTANCE.stopSystemRingtoneLooping(context);
                            if (IMServiceManager.mImPopupManagerActivity != null && IMServiceManager.mImPopupManagerActivity.get() != null) {
                                ImPopupManager.INSTANCE.stopSystemRingtoneLooping(IMServiceManager.mImPopupManagerActivity.get());
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }

                ChatManager.CallType chatCallType = null;
                switch (callType) {
                    case CALL:
                        chatCallType = ChatManager.CallType.CALL;
                        break;
                    case CALL_REPEAT:
                        chatCallType = ChatManager.CallType.CALL_REPEAT;
                        break;
                    case REJECT:
                        chatCallType = ChatManager.CallType.REJECT;
                        break;
                    case CANCEL:
                        chatCallType = ChatManager.CallType.CANCEL;
                        break;
                    case TIMEOUT:
                        chatCallType = ChatManager.CallType.TIMEOUT;
                        //停止系统铃声循环播放
                        ImPopupManager.INSTANCE.stopSystemRingtoneLooping(context);
                        if (IMServiceManager.mImPopupManagerActivity != null && IMServiceManager.mImPopupManagerActivity.get() != null) {
                            ImPopupManager.INSTANCE.stopSystemRingtoneLooping(IMServiceManager.mImPopupManagerActivity.get());
                        }
                        // With autoStop the method returns right after silencing the ringtone.
                        // Without it, the check below also returns, so a timeout never sends a
                        // message in this overload.
                        if (autoStop)return;//自动停止时不再处理
                        break;
                }

                // Only CALL is forwarded here. For example, a REJECT with a valid chatId returns
                // at this point, whereas the overload without chat info would send it.
                if (chatCallType != ChatManager.CallType.CALL) {//只有CALL类型才转发
                    if (debug)Log.d("VoiceCallback", "onNotification callType is not CALL,");
                    return;
                }

                ChatManager.CallType finalCallType = chatCallType;
                // The send and report sequence matches the first overload, except that chatId and
                // chatType are attached to the message.
                ChatManager.getInstance().sendMessageWithVoiceCall(myOperatorNo, otherOperatorNo, channelName, finalCallType, chatId, chatType, new IMCallback<MessageRequest>() {
                    @Override
                    public void onSucc(MessageRequest messageRequest) {
                        if (CallService.Companion.getInstance() != null) {
                            //通知语音通话服务消息已开始发送
                            CallService.Companion.getInstance().onNotificationStart(messageRequest.getMessageId(), myOperatorNo, otherOperatorNo, channelName, callType);

                            //监听消息发送结果
                            LIMIIMClient.INSTANCE.setIMMessageCallback(messageRequest.getMessageId() ,new LIMIIMClient.IMMessageCallback() {
                                @Override
                                public void onResult(boolean b, @NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        if (b) {
                                            //发送成功，通知语音通话服务
                                            CallService.Companion.getInstance().onNotificationSuccess(messageRequest.getMessageId(), myOperatorNo, otherOperatorNo, channelName, callType);
                                        }
                                    }
                                }

                                @Override
                                public void onTimeOut(@NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        //消息请求超时，通知语音通话服务呼叫失败
                                        CallService.Companion.getInstance().onNotificationFailure("timeOut", myOperatorNo, otherOperatorNo, channelName, callType);
                                    }
                                }

                                @Override
                                public void onFail(@NonNull MessageRequest messageRequest) {
                                    if (CallService.Companion.getInstance() != null) {//还在呼叫中时才处理
                                        //消息发送失败，通知语音通话服务呼叫失败
                                        CallService.Companion.getInstance().onNotificationFailure("fail", myOperatorNo, otherOperatorNo, channelName, callType);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(@NonNull String s) {
                        if (CallService.Companion.getInstance() != null) {
                            //发送失败，通知语音通话服务呼叫失败
                            CallService.Companion.getInstance().onNotificationFailure(s, myOperatorNo, otherOperatorNo, channelName, callType);
                        }
                    }

                    @Override
                    public void onError(@NonNull String s) {
                        if (CallService.Companion.getInstance() != null) {
                            //发送失败，通知语音通话服务呼叫失败
                            CallService.Companion.getInstance().onNotificationFailure(s, myOperatorNo, otherOperatorNo, channelName, callType);
                        }
                    }
                });
            }
        });

        // Called by the call screen. It hides the popup when the channel is joined, clears the
        // open-screen flag and sends a cancel when the screen closes, and stops the ringtone once
        // the user answers or rejects.
        VoiceCallActivity.mVoiceCallCallBack = new VoiceCallActivity.VoiceCallCallBack() {
            @Override
            public void onJoinChannelSuccess(@NonNull String myOperatorNo, @NonNull String otherOperatorNo, @NonNull String channelName) {
                if (debug)Log.d("VoiceCallback", "onJoinChannelSuccess myOp:" + myOperatorNo + " otherOp:" + otherOperatorNo + " channelName:" + channelName);
                //关闭语音通话浮窗（如果浮窗处于开启状态）
                if (ImPopupManager.INSTANCE.isShowingCall()) {
                    // Once the channel is joined, the incoming-call popup is redundant, so it is
                    // dismissed only if it is currently showing.
                    ImPopupManager.INSTANCE.disShowVoiceCall();
                }
            }

            @Override
            public void onDestroy() {
                if (debug)Log.d("VoiceCallback", "onDestroy VoiceCallActivity");
                // This flag is set to true by call()'s success callback and by an incoming "call"
                // action; clearing it here marks the screen as closed.
                IMServiceManager.mLIMIOpenVoiceActivity = false;

                //通知服务端取消语音通话
                ChatManager.getInstance().sendMessageWithVoiceCallCancel();
            }

            @Override
            public void answerOrRejectCall(@NonNull String myOperatorNo, @NonNull String otherOperatorNo, @NonNull String channelName, boolean isAnswer) {
                if (debug)Log.d("VoiceCallback", "answerOrRejectCall isAnswer:" + isAnswer + " myOp:" + myOperatorNo + " otherOp:" + otherOperatorNo + " channelName:" + channelName);
                //停止系统铃声播放
                ImPopupManager.INSTANCE.stopSystemRingtoneLooping(context);
            }
        };

        // This ChatManager is the im.manager one, not the top.maxim one used for sending. It asks
        // for a call to be started, reports rejections, and queries whether a call screen or
        // floating window is active.
        im.manager.ChatManager.getInstance().mVoiceCallCallBack = new im.manager.ChatManager.VoiceCallCallBack() {
            @Override
            public void call(@NonNull String myOperatorNo, @NonNull String otherOperatorNo, @Nullable String channelName, boolean autoStart, boolean needPopup, String callId, Long chatId, int chatType) {

                // An existing call screen means a call is in progress, so a new request is
                // dropped. Otherwise autoStart becomes isCalled and no result callback is passed.
                if (VoiceCallActivity.mIns != null) return;
                VoiceCallConfig.call(context, myOperatorNo, otherOperatorNo, channelName, autoStart, needPopup, callId, chatId, chatType, null);
            }

            @Override
            public void rejected(@NonNull String myOperatorNo, @NonNull String toOperatorNo, @NonNull String channelName) {
                // A rejection addressed to another user number is ignored, so one account never
                // ends another account's call.
                if (!SharePreferenceUtils.getInstance().getUserNo().equals(toOperatorNo)) {
                    if (debug)Log.d("VoiceCallback", "收到非本人的拒接消息，忽略处理 toOperatorNo:" + toOperatorNo);
                    return;
                }

                VoiceCallActivity voiceCallActivity = VoiceCallActivity.mIns;
                if (voiceCallActivity == null) {
                    return;
                }

                // Ends the call on the open screen for this channel. When no screen exists,
                // nothing happens.
                voiceCallActivity.outsideCall(channelName);
            }


            @Nullable
            @Override
            public Activity getVoiceActivity() {
                return VoiceCallActivity.mIns;
            }

            @Nullable
            @Override
            public Boolean checkVoiceCallFloatingShowing() {
                // True only when the service instance exists and reports that its floating window
                // is showing.
                return CallService.Companion.getInstance() != null && CallService.Companion.getInstance().isShowingFloatingWindow();
            }
        };

        // Handles voice-call actions arriving over IM.
        LIMIIMClient.INSTANCE.setVoiceCallMessageCallback((fromOperatorNo, toOperatorNo, action, channelName, callId, chatId, chatType) -> {
            // This filter applies to every action, not only rejections. Anything not addressed to
            // the stored user number is recorded as FAILED and dropped.
            if (!SharePreferenceUtils.getInstance().getUserNo().equals(toOperatorNo)) {
                if (debug)Log.d("VoiceCallback", "收到非本人的拒接消息，忽略处理 toOp:" + toOperatorNo);
                VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.FAILED, "收到非本人的拒接消息");
                return;
            }

            // The name is rebuilt with the local user (toOperatorNo) first and the remote user
            // second, so both empty-name paths produce the same channel for the same pair.
            if (channelName == null || channelName.isEmpty()) {//频道名为空时重新生成
                String channelName1 = VoiceCallActivity.generateChannelName(toOperatorNo, fromOperatorNo);
                if (debug)Log.d("VoiceCallback", "channelName为空，重新生成 channelName:" + channelName1);
                channelName = channelName1;
            }

            if (debug)Log.d("VoiceCallback", "收到语音通话消息，action:" + action + " fromOp:" + fromOperatorNo + " toOp:" + toOperatorNo + " channelName:" + channelName + " callId:" + callId + " chatId:" + chatId + " chatType:" + chatType);
            // Unknown action strings match no case and fall through with no effect and no
            // statistic.
            switch (action) {
                case "call":
                    // The flag is set before the busy check, so it becomes true even when the
                    // incoming call is auto-rejected below.
                    IMServiceManager.mLIMIOpenVoiceActivity = true;
                    // Busy means a call screen or a call service already exists. The reject is
                    // sent with the local user as sender and the caller as receiver, so the remote
                    // side ends its ringing.
                    if (VoiceCallActivity.mIns != null || CallService.Companion.getInstance() != null) {
                        VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.BUSY);
                        //直接拒绝接听
                        Config.INSTANCE.syncCallAction("reject", callId, channelName, toOperatorNo, fromOperatorNo, chatId, chatType, null);
                        if (debug)Log.d("VoiceCallback", "通话中，避免重复弹窗，自动拒接");

                        return;
                    }

                    if (debug)Log.d("VoiceCallback", "显示语音通话弹窗");

                    VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.CALLING);
                    Context popupContext;
                    // Prefers the live popup activity as host and falls back to the captured
                    // context when it is gone.
                    if (IMServiceManager.mImPopupManagerActivity != null && IMServiceManager.mImPopupManagerActivity.get() != null) {
                        popupContext = IMServiceManager.mImPopupManagerActivity.get();
                    } else {
                        popupContext = context;
                    }
                    String finalChannelName = channelName;
                    // Each popup outcome is recorded with the local user first, the reverse of the
                    // BUSY record above. SHOWCALLVIEW counts as CALLING.
                    ImPopupManager.INSTANCE.showVoiceCallWithData(popupContext, null, 0, null, toOperatorNo, fromOperatorNo, finalChannelName, chatId, chatType, callId, type -> {
                        switch (type) {
                            case ANSWER:
                                VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, action, VoiceCallStatistics.CallStatus.ANSWER, "语音通话浮窗-操作-" + type.name());
                                break;
                            case TIMEOUT:
                                VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, action, VoiceCallStatistics.CallStatus.TIMEOUT, "语音通话浮窗-操作-" + type.name());
                                break;
                            case REJECT:
                                VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, action, VoiceCallStatistics.CallStatus.REJECT, "语音通话浮窗-操作-" + type.name());
                                break;
                            case SHOWCALLVIEW:
                                VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, action, VoiceCallStatistics.CallStatus.CALLING, "语音通话浮窗-操作-" + type.name());
                                break;
                        }
                    });
                    return;
                case "reject":
                    // Only a running CallService is ended here. Its stop type decides the record:
                    // ended from outside maps to REJECT, and any other type maps to BUSY.
                    if (CallService.Companion.getInstance() != null) {
                        if (debug)Log.d("VoiceCallback", "收到拒接/取消，结束服务");
                        CallService.Companion.getInstance().outsideCall(channelName, type -> {
                            VoiceCallStatistics.CallStatus status;
                            if (CallService.StopCallType.CALL_ENDED_BY_OUTSIDE == type) {
                                status = VoiceCallStatistics.CallStatus.REJECT;
                            }else {
                                status = VoiceCallStatistics.CallStatus.BUSY;
                            }
                            VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, status, "语音通话服务-关闭-" + type.name());
                        });
                        return;
                    }

                    // No service means nothing to stop, so only a NONE status is recorded before
                    // break leaves the switch.
                    VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.NONE, "语音通话服务-关闭-当前无通话服务");
                    break;
                case "cancel":
                    // Cancel and timeout do the same thing, dismissing the popup for the calling
                    // user number. They differ only in the status recorded when it closes.
                    ImPopupManager.INSTANCE.cancelVoiceCall(fromOperatorNo, type -> {
                        VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.CANCEL, "语音通话浮窗-关闭-" + type.name());
                    });
                    return;
                case "timeout":
                    ImPopupManager.INSTANCE.cancelVoiceCall(fromOperatorNo, type -> {
                        VoiceCallStatistics.statistics(fromOperatorNo, toOperatorNo, callId, action, VoiceCallStatistics.CallStatus.TIMEOUT, "语音通话浮窗-关闭-" + type.name());
                    });
                    return;
            }
        });

        // Records call-screen outcomes only when resolveEnd is true. Six event types are mapped,
        // and any other type is ignored. The action is recorded as an empty string, with the to
        // and from numbers passed in swapped order.
        VoiceCallActivity.mStatisticsListener = (statisticsType, fromOperatorNo, toOperatorNo, action, autoAnswer, callId, chatId, chatType, resolveEnd) -> {
            if (!resolveEnd)return;
            VoiceCallStatistics.CallStatus status = null;
            if (statisticsType == VoiceCallActivity.StatisticsType.ANSWER) {
                status = VoiceCallStatistics.CallStatus.ANSWER;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.REJECT) {
                status = VoiceCallStatistics.CallStatus.REJECT;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.CANCEL) {
                status = VoiceCallStatistics.CallStatus.CANCEL;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.HANGUP) {
                status = VoiceCallStatistics.CallStatus.HANGUP;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.NO_ANSWER) {
                status = VoiceCallStatistics.CallStatus.NO_ANSWER;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.TIMEOUT) {
                status = VoiceCallStatistics.CallStatus.TIMEOUT;
            }else {
                return;
            }
            VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, "", status, "语音通话界面-操作-" + statisticsType.name());
        };

        // Uses the same mapping for service events but has no resolveEnd gate, so every mapped
        // event from the service is recorded.
        CallService.Companion.setMStatisticsListener((statisticsType, fromOperatorNo, toOperatorNo, action, autoAnswer, callId, chatId, chatType, resolveEnd) -> {
            VoiceCallStatistics.CallStatus status;
            if (statisticsType == VoiceCallActivity.StatisticsType.ANSWER) {
                status = VoiceCallStatistics.CallStatus.ANSWER;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.REJECT) {
                status = VoiceCallStatistics.CallStatus.REJECT;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.CANCEL) {
                status = VoiceCallStatistics.CallStatus.CANCEL;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.HANGUP) {
                status = VoiceCallStatistics.CallStatus.HANGUP;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.NO_ANSWER) {
                status = VoiceCallStatistics.CallStatus.NO_ANSWER;
            }else if (statisticsType == VoiceCallActivity.StatisticsType.TIMEOUT) {
                status = VoiceCallStatistics.CallStatus.TIMEOUT;
            }else {
                return;
            }
            VoiceCallStatistics.statistics(toOperatorNo, fromOperatorNo, callId, "", status, "语音通话界面-操作-" + statisticsType.name());
        });
    }

    /**
     * Convenience overload for placing an outgoing call. It uses no chat info (null chatId and
     * chatType 0), no channel name or call id, isCalled false and needPopup true.
     */
    public static void call(Context context,@NonNull String myOperatorNo, @NonNull String otherOperatorNo, Config.CallBack callBack){
        call(context, myOperatorNo , otherOperatorNo, null, false, true, null, null,0, callBack);
    }

    /**
     * Same as the overload above but attaches chat info to the call.
     */
    public static void call(Context context,@NonNull String myOperatorNo, @NonNull String otherOperatorNo, Long chatId, int chatType, Config.CallBack callBack){
        call(context, myOperatorNo , otherOperatorNo, null, false, true, null, chatId, chatType , callBack);
    }

    /**
     * Wraps the caller's callback so the open is recorded before the result is passed on. isCalled
     * decides the direction of the record.
     */
    public static void call(Context context, @NonNull String myOperatorNo, @NonNull String otherOperatorNo, String channelName, boolean isCalled, boolean needPopup, String callId, Long chatId, int chatType, Config.CallBack callBack){
        Config.CallBack recordingCallBack = new Config.CallBack() {
            @Override
            public void onSuccess(boolean success) {
                // The flag is set on every onSuccess callback, even when success is false.
                IMServiceManager.mLIMIOpenVoiceActivity = true;

                if (success) {
                    // A caller is recorded as from me to the other user with CALL. A callee is
                    // recorded the other way round with CALLING. For example, me "A" and other "B"
                    // calling out gives (A, B, CALL); being called gives (B, A, CALLING).
                    VoiceCallStatistics.statistics(isCalled ? otherOperatorNo : myOperatorNo, isCalled ? myOperatorNo : otherOperatorNo, callId, "call", isCalled ? VoiceCallStatistics.CallStatus.CALLING : VoiceCallStatistics.CallStatus.CALL, "语音通话界面-打开");
                }

                if (callBack != null)callBack.onSuccess(success);
            }

            @Override
            public void onFailed(String msg) {

                // Failures only pass the message on; no statistic is recorded and the flag is left
                // unchanged.
                if (callBack != null)callBack.onFailed(msg);
            }
        };

        // The call is actually opened by the voice-call module, and the wrapped callback receives
        // its result.
        Config.INSTANCE.call(context, myOperatorNo, otherOperatorNo, channelName, isCalled, needPopup, callId, chatId, chatType, recordingCallBack);
    }

    /**
     * One constant for each language value that configLanguage can map onto VoiceCallActivity.
     */
    public enum Language{
        LANGUAGE_EN,
        LANGUAGE_ZH,
        LANGUAGE_KM
    }
}
