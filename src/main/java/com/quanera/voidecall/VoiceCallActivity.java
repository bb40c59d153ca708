/*
 * Shows the screen for a one-to-one voice call and mirrors the state of `CallService`, which owns
 * the call itself. `startActivity` packs the call parameters into an intent. `onCreate` reads them
 * back and refuses to continue when `myOp` is missing or the service is busy with a different
 * pair. It then derives the channel, syncs role and uids from any running service, and after
 * permissions are granted starts the service and registers listeners. `initView` picks buttons by
 * role, and RTC events update `myUid`/`otherUid`. The static fields `mIns`, `mVoiceCallCallBack`
 * and `mStatisticsListener` are shared with outside code, and `mIns` is cleared on each exit path.
 */
package com.quanera.voidecall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.utils.MD5EncodeUtil;
import com.quanera.voicecall.R;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.Objects;

public class VoiceCallActivity extends Activity {

    /**
     * Events passed to `statistics`; only `HANGUP` also triggers a hangup request to the server
     * before the listener is told.
     */
    public enum StatisticsType{
        ANSWER,
        REJECT,
        HANGUP,
        CANCEL,
        TIMEOUT,
        NO_ANSWER,
        FLOATING_WINDOW_SHOW
    }

    /**
     * Host-app hooks, each called only when `mVoiceCallCallBack` is set; `onJoinChannelSuccess` is
     * forwarded only on the caller side.
     */
    public interface VoiceCallCallBack{
        void onJoinChannelSuccess(String myOp, String otherOp, String channelName);
        void answerOrRejectCall(String myOp, String otherOp, String channelName, boolean isAnswer);
        void onDestroy();
    }

    /**
     * Receives every event from `statistics` together with a snapshot of the call fields at that
     * moment.
     */
    public interface StatisticsListener{
       void statistics(StatisticsType statisticsType, String otherOp, String myOp, String channelName, boolean isCalled, String callId, Long chatId, int chatType, boolean isNewVersion);
    }

    /**
     * Static, so they are shared across instances and outlive this screen; null means nobody is
     * notified.
     */
    public static VoiceCallCallBack mVoiceCallCallBack;
    public static StatisticsListener mStatisticsListener;

    /**
     * Read once at class load; gates all the `Log.d` calls below.
     */
    private static final boolean debug = Config.INSTANCE.getDebugLog();
    private static final String TAG = "VoiceCallActivity";

    // Permission request code
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Set in `onCreate` and nulled on every exit path; `startActivity` returns early while it is
     * non-null, so it launches at most one screen at a time.
     */
    public static VoiceCallActivity mIns;

    // Channel name
    String mChannelName = "", mMyOp, mOtherOp;

    // Call status
    int myUid = 0, otherUid = 0;
    /**
     * True on the receiving side; `sysServiceData` may overwrite it with the running service's
     * value.
     */
    boolean mIsCalled = false;

    /**
     * For a callee, true makes `initView` show in-call controls at once instead of answer/refuse.
     */
    private boolean mIsAnswer = false;

    /**
     * Empty until set from the intent, or filled from the service at hangup time in `statistics`.
     */
    private String mCallId = "";

    /**
     * Zero means not supplied, because `startActivity` omits these extras when they are 0 and
     * `onCreate` then keeps the defaults.
     */
    private Long mChatId = 0L;
    private int mChatType = 0;

    private boolean mIsNewVersion  = false;

    /**
     * For `HANGUP`, an empty `mCallId` is first filled from the service, so both the server
     * request and the listener get the service's id.
     */
    public void statistics(StatisticsType statisticsType) {
        if (statisticsType == StatisticsType.HANGUP) {
            if (mCallId.isEmpty() && CallService.Companion.getInstance() != null) {
                mCallId = CallService.Companion.getInstance().getMCallId();
            }
            // Fire-and-forget: the observer ignores the response and any error, so a failed hangup
            // request does not affect the UI.
            WNIMMessageLoader.Companion.getInstance().voiceCallHangup(mMyOp,mOtherOp,"hangup",mCallId,mChannelName,mChatId,mChatType).subscribe(new Observer<BaseResponse<Object>>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {}

                @Override
                public void onNext(@io.reactivex.annotations.NonNull BaseResponse<Object> t) {}

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {}

                @Override
                public void onComplete() {}
            });
        }
        if (mStatisticsListener != null) {
            mStatisticsListener.statistics(statisticsType, mOtherOp, mMyOp, mChannelName, mIsCalled, mCallId,mChatId,mChatType,mIsNewVersion);
        }
    }

    /**
     * Applied in `onCreate` before `setContentView`, so layout strings resolve in this locale.
     */
    public static String language = "en";
    public static String languageEn = "en";
    public static String languageZh = "zh";
    public static String languageKm = "km";
    /**
     * Changes both the process-wide default locale and this activity's resource configuration.
     */
    private void setAppLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);

        getResources().updateConfiguration(config,getResources().getDisplayMetrics());
    }

    /**
     * Puts the larger string first in `compareTo` order so both parties hash the same text.
     * Example: (`"b"`,`"a"`) gives `"ba"`, and (`"a"`,`"b"`) takes the else branch and also gives
     * `"ba"`.
     */
    public static String generateChannelName(String input1, String input2) {
        if (input1.compareTo(input2) > 0) {
            return MD5EncodeUtil.encode(input1 + input2);
        } else {
            return MD5EncodeUtil.encode(input2 + input1);
        }
    }

    /**
     * Does nothing while a screen exists. Optional extras are added only when non-empty or
     * non-zero, so the `hasExtra` checks in `onCreate` keep their defaults otherwise.
     */
    public static void startActivity(Context context,String myOp,String otherOp,String channelName,boolean isCalled,boolean isAnswer,String callId,Long chatId,int chatType,boolean isNewVersion){
        if (mIns != null){
            return;
        }
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("myOp", myOp);
        intent.putExtra("otherOp", otherOp);
        if (channelName != null && !channelName.isEmpty()){
            intent.putExtra("channelName", channelName);
        }
        intent.putExtra("isCalled", isCalled);
        intent.putExtra("answer", isAnswer);
        if (callId != null && !callId.isEmpty()){
            intent.putExtra("callId", callId);
        }

        if (chatId != null && chatId != 0){
            intent.putExtra("chatId", chatId);
        }

        if (chatType != 0){
            intent.putExtra("chatType", chatType);
        }

        intent.putExtra("isNewVersion", isNewVersion);
        // Android requires `NEW_TASK` when an activity is started from a context that is not an
        // Activity, such as a service.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the service with the call parameters and builds the views. The listener re-attaches
     * call listeners whenever the service starts or receives a start command, and closes this
     * screen when the service stops.
     */
    private void initializeAndJoinChannel() {
        CallService.Companion.startService(this, mMyOp, mOtherOp, mChannelName, mIsCalled,mIsAnswer,mCallId,mChatId,mChatType,mIsNewVersion);
        CallService.Companion.setOnServiceEventListener(new CallService.Companion.OnServiceEventListener() {
            @Override
            public void onServiceStarted() {
                initCallListener();
            }

            @Override
            public void onServiceStopped() {
                VoiceCallActivity.this.onBackPressed();
            }

            @Override
            public void onStartCommand() {
                initCallListener();
            }
        });
        initView();
    }

    /**
     * Attaches the user-info, RTC-event and timer listeners to the current service instance;
     * `removeCallServiceListener` undoes all three.
     */
    private void initCallListener() {
        if (CallService.Companion.getInstance() != null){
            CallService.Companion.getInstance().setMUserInfoListener(this::updateUserInfo);
        }

        if (CallService.Companion.getInstance() != null){
            CallService.Companion.getInstance().setAgoraEventHandler(mRtcEventHandler);
        }

        if (CallService.Companion.getInstance() != null){
            // The timer may fire off the main thread, so the text update is posted to the UI
            // thread; the view lookup may return null after the layout is gone.
            CallService.Companion.getInstance().setMOnTimeUpdateListener((time) -> {
                runOnUiThread(() -> {
                    TextView txtContent = findViewById(R.id.txt_time);
                    if (txtContent == null) return;
                    txtContent.setText(time);
                });
            });
        }
    }

    /**
     * A missing avatar (null, empty or the literal `"null"`) shows the rider drawable for type
     * `"9"` and the merchant drawable for `"10"`/`"11"`. Example: type `"10"` with avatar `"null"`
     * shows the merchant icon. Other types load the URL and fall back to the placeholder.
     */
    private void updateUserInfo(String userName, String userAvatar,String mType){
        ImageView imageView = findViewById(R.id.igv_header);
        TextView textView = findViewById(R.id.txt_name);

        boolean shouldUseMerchant = userAvatar == null || userAvatar.isEmpty() || userAvatar.equals("null");
        if (Objects.equals(mType, "9") && shouldUseMerchant){
            Glide.with(this).load(R.drawable.ic_avatar_rider_im).circleCrop().into(imageView);
        } else if ((Objects.equals(mType, "10") || Objects.equals(mType, "11")) && shouldUseMerchant) {
            Glide.with(this).load(R.drawable.ic_avatar_merchant_im).circleCrop().into(imageView);
        } else {
            Glide.with(this)
                    .load(userAvatar)
                    .placeholder(R.drawable.ic_avatar_placeholder_im)
                    .circleCrop()
                    .into(imageView);
        }
        textView.setText(userName);
    }

    /**
     * Three layouts are possible. A callee who has answered, or whose peer has joined, gets
     * hang-up/mic/speaker. A ringing callee gets answer/refuse. A caller gets cancel-or-hang-up. A
     * non-zero `otherUid` means the remote user is in the channel.
     */
    private void initView(){
        if (mIsCalled){
            if (mIsAnswer || otherUid != 0){
                findViewById(R.id.ll_speaker).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_call_off).setVisibility(View.VISIBLE);
                // A callee's hang-up also reports `answerOrRejectCall` with true, marking the call
                // as having been answered.
                findViewById(R.id.ll_call_off).setOnClickListener(v -> {
                    statistics(StatisticsType.HANGUP);
                    if (CallService.Companion.getInstance() != null){
                        CallService.Companion.getInstance().handleCallEndWithUI();
                    }
                    if (mVoiceCallCallBack != null){
                        mVoiceCallCallBack.answerOrRejectCall(mMyOp, mOtherOp, mChannelName, true);
                    }
                    onBackPressed();
                });
                findViewById(R.id.ll_mic).setVisibility(View.VISIBLE);
                initMicAndSpeakerView();
            }else {
                TextView txtContent = findViewById(R.id.txt_content);
                if (otherUid == 0) {
                    txtContent.setText(R.string.voice_inviting);
                }
                findViewById(R.id.ll_refuse).setVisibility(View.VISIBLE);
                // Refusing reports `REJECT`, ends the call in the service and tells the host with
                // false before closing.
                findViewById(R.id.ll_refuse).setOnClickListener(v -> {
                    statistics(StatisticsType.REJECT);
                    if (CallService.Companion.getInstance() != null){
                        CallService.Companion.getInstance().handleCallEndWithUI();
                    }
                    if (mVoiceCallCallBack != null){
                        mVoiceCallCallBack.answerOrRejectCall(mMyOp,mOtherOp,mChannelName, false);
                    }
                    onBackPressed();
                });
                findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                // Answering joins the channel, swaps refuse/answer for the in-call controls and
                // installs a new hang-up handler, then tells the host the call was answered.
                findViewById(R.id.ll_answer).setOnClickListener(v -> {
                    statistics(StatisticsType.ANSWER);
                    if (CallService.Companion.getInstance() != null){
                        CallService.Companion.getInstance().joinChannel();
                    }
                    findViewById(R.id.ll_refuse).setVisibility(View.GONE);
                    findViewById(R.id.ll_answer).setVisibility(View.GONE);
                    findViewById(R.id.ll_speaker).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_call_off).setVisibility(View.VISIBLE);
                    // This handler does not call `answerOrRejectCall`, since that was already
                    // reported when the call was answered just above.
                    findViewById(R.id.ll_call_off).setOnClickListener(v1 -> {
                        statistics(StatisticsType.HANGUP);
                        if (CallService.Companion.getInstance() != null){
                            CallService.Companion.getInstance().handleCallEndWithUI();
                        }
                        onBackPressed();
                    });
                    findViewById(R.id.ll_mic).setVisibility(View.VISIBLE);
                    initMicAndSpeakerView();
                    if (mVoiceCallCallBack != null){
                        mVoiceCallCallBack.answerOrRejectCall(mMyOp, mOtherOp, mChannelName, true);
                    }
                });
            }
        }else {
            TextView txtContent = findViewById(R.id.txt_content);
            if (otherUid == 0) {
                txtContent.setText(R.string.voice_calling);
            }
            findViewById(R.id.ll_speaker).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_call_off).setVisibility(View.VISIBLE);
            // The caller's button reports `CANCEL` while the remote side has not joined (`otherUid
            // == 0`) and `HANGUP` after it has.
            findViewById(R.id.ll_call_off).setOnClickListener(v -> {
                if (otherUid == 0){
                    statistics(StatisticsType.CANCEL);
                }else {
                    statistics(StatisticsType.HANGUP);
                }
                if (CallService.Companion.getInstance() != null){
                    CallService.Companion.getInstance().handleCallEndWithUI();
                }
                onBackPressed();
            });
            findViewById(R.id.ll_mic).setVisibility(View.VISIBLE);
            initMicAndSpeakerView();
        }

        // When the peer had already joined before the views were built (uids synced from a running
        // service), the host is told the call was answered.
        if (otherUid != 0){
            if (mVoiceCallCallBack != null){
                mVoiceCallCallBack.answerOrRejectCall(mMyOp,mOtherOp,mChannelName,true);
            }
        }
    }

    /**
     * Both start as on for each new screen and are flipped by the toggles below.
     */
    private boolean mMicIsOpen = true;
    private boolean mSpeakerOn = true;

    /**
     * Each toggle sets the icon for the new state and then flips the flag. The mic passes the
     * current flag to `muteLocalAudioStream`, so open becomes muted (true). The speaker passes the
     * negated flag, so on becomes off (false).
     */
    private void initMicAndSpeakerView() {
        ImageView igvMic = findViewById(R.id.igv_mic);
        igvMic.setOnClickListener(v -> {
            if (mMicIsOpen) {
                igvMic.setImageResource(R.drawable.mic_off);
            }else {
                igvMic.setImageResource(R.drawable.mic_on);
            }
            if (CallService.Companion.getInstance() != null) {
                CallService.Companion.getInstance().muteLocalAudioStream(mMicIsOpen);
            }
            mMicIsOpen = !mMicIsOpen;
        });

        ImageView igvSpeaker = findViewById(R.id.igv_speaker);
        igvSpeaker.setOnClickListener(v -> {
            if (mSpeakerOn){
                igvSpeaker.setImageResource(R.drawable.speaker_off);
            }else {
                igvSpeaker.setImageResource(R.drawable.speaker_on);
            }
            if (CallService.Companion.getInstance() != null){
                CallService.Companion.getInstance().setEnableSpeakerphone(!mSpeakerOn);
            }
            mSpeakerOn = !mSpeakerOn;
        });
    }

    /**
     * Installed on the service in `initCallListener`; since the engine may call back off the main
     * thread, UI work is posted via `runOnUiThread`.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Only the caller side notifies the host of the join; a callee reports through
            // `answerOrRejectCall` instead.
            myUid = uid;
            runOnUiThread(() -> {
                if (mVoiceCallCallBack != null && !mIsCalled){
                    mVoiceCallCallBack.onJoinChannelSuccess(mMyOp,mOtherOp,mChannelName);
                }
            });
        }
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Storing the remote uid switches the cancel button to `HANGUP` and clears the
            // inviting/calling text.
            otherUid = uid;
            runOnUiThread(() -> {
                TextView txtContent = VoiceCallActivity.this.findViewById(R.id.txt_content);
                if (txtContent == null) return;
                txtContent.setText("");
            });
        }
        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            // The remote user leaving closes the screen.
            otherUid = uid;
            runOnUiThread(() -> onBackPressed());
        }
    };

    /**
     * From Android 12 (API S) on, phone state and Bluetooth connect are requested as well; earlier
     * versions need only audio recording.
     */
    private String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }
        return new String[]{
                Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Returns false at the first permission not granted, and true only when all are granted.
     */
    private boolean checkPermissions() {
        String[] required = getRequiredPermissions();
        for (String permission : required) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles an outside notice that a call ended. It is ignored for another channel. Before the
     * peer joins it ends the call and closes the screen. Once connected it only logs.
     */
    public void outsideCall(String outSideCheckChannelName) {

        if (!outSideCheckChannelName.equals(mChannelName)) {
            if (debug) {
                Log.d(TAG, "outsideCall: channelName not match, current=" + mChannelName + ", outside=" + outSideCheckChannelName);
            }
            return;
        }

        if (otherUid == 0) {
            mIns = null;
            if (CallService.Companion.getInstance() != null) {
                CallService.Companion.getInstance().handleCallEndWithUI();
            }
            if (debug) {
                Log.d(TAG, "outsideCall: call ended by outside");
            }
            onBackPressed();
            return;
        }
        if (debug) {
            Log.d(TAG, "outsideCall: already in call, otherUid=" + otherUid);
        }
    }

    /**
     * The steps run in order: locale, `mIns`, fullscreen flags, layout, intent extras, validation,
     * busy check, channel, role, service sync, permissions, floating button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setAppLanguage(language);
        mIns = this;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_voice_main);
        if (getIntent().hasExtra("callId")) {
            mCallId = getIntent().getStringExtra("callId");
        }
        if (getIntent().hasExtra("chatId")) {
            mChatId = getIntent().getLongExtra("chatId",0);
        }
        if (getIntent().hasExtra("chatType")) {
            mChatType = getIntent().getIntExtra("chatType",0);
        }
        if (getIntent().hasExtra("isNewVersion")) {
            mIsNewVersion = getIntent().getBooleanExtra("isNewVersion",false);
        }
        mMyOp = getIntent().getStringExtra("myOp");
        // Without `myOp` the screen closes at once, and clearing `mIns` lets a later
        // `startActivity` go ahead.
        if (mMyOp == null || mMyOp.isEmpty()) {
            mIns = null;
            VoiceCallActivity.this.onBackPressed();
            return;
        }
        mOtherOp = getIntent().getStringExtra("otherOp");

        // A running service for a different pair of ops means a call is already in progress
        // elsewhere, so the user sees a busy toast; the same pair resumes the existing call.
        if (CallService.Companion.getInstance() != null && (!CallService.Companion.getInstance().getMMyOp().equals(mMyOp) || !CallService.Companion.getInstance().getMOtherOp().equals(mOtherOp))) {
            Toast.makeText(this, R.string.voice_calling_is_calling, Toast.LENGTH_SHORT).show();
            mIns = null;
            onBackPressed();
            return;
        }

        // An explicit channel wins; otherwise both sides derive the same name from their ops.
        if (getIntent().hasExtra("channelName")) {
            mChannelName = getIntent().getStringExtra("channelName");
        }else {
            mChannelName = generateChannelName(mMyOp,mOtherOp);
        }

        mIsCalled = getIntent().getBooleanExtra("isCalled", false);
        mIsAnswer = getIntent().getBooleanExtra("answer", false);
        // Runs after the intent is read, so a running service's role and uids override the
        // intent's values.
        sysServiceData();

        // Without permissions, joining waits for `onRequestPermissionsResult`.
        if (checkPermissions()) {
            initializeAndJoinChannel();
        } else {
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), PERMISSION_REQ_ID);
        }

        ImageView igvFloating = findViewById(R.id.igv_floating);
        boolean enableFloatingWindowVoiceCall = FloatingWindowVoiceCall.Companion.getEnableFloatingWindowVoiceCall();
        // With floating windows disabled the button is hidden, and the early return skips only
        // wiring its click.
        if (!enableFloatingWindowVoiceCall){
            igvFloating.setVisibility(View.GONE);
            return;
        }
        // The event is reported on every click, but the floating window opens and this screen
        // closes only when `checkOverlay` allows it.
        igvFloating.setOnClickListener(v -> {
            statistics(StatisticsType.FLOATING_WINDOW_SHOW);
            if (FloatingWindowVoiceCall.Companion.checkOverlay(this)){
                if (CallService.Companion.getInstance() != null){
                    CallService.Companion.getInstance().showFloatingWindowVoiceCall();
                    onBackPressed();
                }

            }
        });
    }

    /**
     * Copies role, uids and user info from a running service so a reopened screen reflects the
     * ongoing call; with no service, the intent values stay.
     */
    private void sysServiceData() {
        if (CallService.Companion.getInstance() == null) return;
        mIsCalled = CallService.Companion.getInstance().getMIsCalled();
        mIsAnswer = CallService.Companion.getInstance().getMIsAnswer();
        myUid = CallService.Companion.getInstance().getMyUid();
        otherUid = CallService.Companion.getInstance().getOtherUid();
        if (debug) {
            Log.d(TAG, "sysServiceData: myUid=" + myUid + ", otherUid=" + otherUid);
        }
        updateUserInfo(CallService.Companion.getInstance().getMUserName(),
                CallService.Companion.getInstance().getMUserAvatar(),CallService.Companion.getInstance().getMUserType());
    }

    /**
     * Re-checks every required permission regardless of `requestCode`; if any is still denied, the
     * screen stays open without joining.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPermissions()) {
            initializeAndJoinChannel();
        }
    }

    /**
     * Coming back to this screen removes the floating window that `onPause` may have shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FloatingWindowVoiceCall.Companion.getEnableFloatingWindowVoiceCall()){
            if (CallService.Companion.getInstance() != null){
                CallService.Companion.getInstance().removeFloatingWindowVoiceCall();
            }
        }
    }

    /**
     * Leaving the screen with floating windows enabled and overlay allowed shows the floating
     * window and finishes this activity, while the service keeps the call.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (FloatingWindowVoiceCall.Companion.getEnableFloatingWindowVoiceCall()) {
            if (CallService.Companion.getInstance() != null && FloatingWindowVoiceCall.Companion.canDrawOverlays(VoiceCallActivity.this)){
                CallService.Companion.getInstance().showFloatingWindowVoiceCall();
                onBackPressed();
            }
        }
    }

    /**
     * `super` finishes the activity, then the service listeners are detached, the host is notified
     * and `mIns` is cleared. `onDestroy` runs the same cleanup again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeCallServiceListener();
        if (mVoiceCallCallBack != null){
            mVoiceCallCallBack.onDestroy();
        }
        mIns = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallServiceListener();
        if (mVoiceCallCallBack != null){
            mVoiceCallCallBack.onDestroy();
        }
        mIns = null;
    }

    /**
     * Clears the static service-event listener and the instance listeners so the service stops
     * calling into this finished activity.
     */
    private void removeCallServiceListener() {
        if (CallService.Companion.getInstance() != null){
            CallService.Companion.setOnServiceEventListener(null);
            CallService.Companion.getInstance().setAgoraEventHandler(null);
            CallService.Companion.getInstance().setMOnTimeUpdateListener(null);
            CallService.Companion.getInstance().setMUserInfoListener(null);
        }
    }

}
