/*
 * Runs voice calls end to end under Robolectric. Config.INSTANCE.call records a VoiceCallActivity
 * start and a CallService start, and the helpers build both from those intents. A second RtcEngine
 * joined to the same channel acts as the other phone, and the backend's users and calls map is the
 * server-side record. Server updates arrive from other threads, so tests poll with await, which
 * also runs the main looper. Timeouts are reached by advancing looper time with idleFor. tearDown
 * clears the app's static state so that one test cannot affect the next.
 */
package com.quanera.voidecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import backend.Backend;
import backend.State;
import backend.TestBackend;

import com.quanera.voicecall.R;
import com.zenvenia.android.driver.Dart;
import com.zenvenia.android.driver.Host;
import com.zenvenia.android.driver.MainActivity;
import com.zenvenia.android.driver.VoiceCallStatistics;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Voice calls: the call screen and service from Config.call, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    /**
     * Operator numbers of this phone and the peer; the channel name is derived from both.
     */
    private static final String ME = "D100", PEER = "R200";

    private Application app;
    private Backend backend;
    private ActivityController<VoiceCallActivity> screen;
    private ServiceController<CallService> service;
    /** The other phone: an engine of its own in the same channel. */
    private RtcEngine peer;
    private final List<String> peerEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.get();
        backend.state.users.put(ME, new State.User(ME));
        State.User other = new State.User(PEER);
        other.nickname = "Rider Sok";
        other.appId = "LimiDelivery";
        backend.state.users.put(PEER, other);
        // Emptying calls lets dial() treat the first call in the map as the one this test placed.
        backend.state.calls.clear();
        // Granted up front, so the call screen has no permission prompt to wait for.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT);
        // a validated network, as the call's duration ticker checks it
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attached to the active network, so a check of that network sees internet and validated.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = app;
        // The peer's handler records the app's side joining and leaving as strings, so tests
        // compare against List.of("joined") and check for "offline".
        config.mEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                peerEvents.add("joined");
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                peerEvents.add("offline");
            }
        };
        peer = RtcEngine.create(config);
    }

    @After
    public void tearDown() {
        // The instance check skips a service that assertEnded already destroyed.
        if (service != null && CallService.Companion.getInstance() != null) service.destroy();
        // Skips a screen that a test already destroyed.
        if (screen != null && !screen.get().isDestroyed()) screen.destroy();
        RtcEngine.destroy();
        // Resets the static flags and callbacks that the tests set, so the next test starts
        // without them.
        FloatingWindowVoiceCall.Companion.setEnableFloatingWindowVoiceCall(false);
        VoiceCallStatistics.statisticsCallback = null;
        CallService.Companion.setMStatisticsListener(null);
    }

    @Test
    public void placeCallShowsCallingAndServerRecordsIt() {
        State.Call call = dial();

        assertEquals(app.getString(R.string.voice_calling), text(R.id.txt_content));
        assertTrue(visible(R.id.ll_call_off));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(ME, call.fromOperatorNo);
        assertEquals(PEER, call.toOperatorNo);
        // The server's channel name must equal the one derived from both numbers.
        assertEquals(VoiceCallActivity.generateChannelName(ME, PEER), call.channelName);
        assertEquals("call", call.state);
        // the peer's name comes from the gateway's user lookup
        await(() -> "Rider Sok".equals(text(R.id.txt_name)));
    }

    @Test
    public void answerJoinsBothSidesAndTogglesReachTheEngine() {
        State.Call call = takeCall(true);

        // Answering at start made the app join the peer's channel exactly once.
        assertEquals(List.of("joined"), peerEvents);
        await(() -> "answer".equals(call.state));
        // After one second of looper time the duration reads 00:00:0 and one digit; the regex
        // allows for the exact second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(R.id.txt_time).matches("00:00:0\\d"));
        assertTrue(visible(R.id.ll_call_off));
        // The running service is the registered singleton and has not stopped itself.
        assertTrue(CallService.Companion.getInstance() == service.get() && !shadowOf(service.get()).isStoppedBySelf());

        // Clearing the log means logged() only sees lines from the two clicks below: the mic click
        // mutes, and the speaker click turns the speakerphone off.
        ShadowLog.clear();
        screen.get().findViewById(R.id.igv_mic).performClick();
        screen.get().findViewById(R.id.igv_speaker).performClick();
        assertTrue(logged("muteLocalAudioStream: true"));
        assertTrue(logged("setEnableSpeakerphone: false"));
    }

    @Test
    public void hangUpEndsTheCallOnBothSidesAndTellsTheServer() {
        State.Call call = takeCall(true);
        await(() -> "answer".equals(call.state));

        screen.get().findViewById(R.id.ll_call_off).performClick();

        await(() -> "hangup".equals(call.state));
        assertTrue(peerEvents.contains("offline"));
        assertEnded();
    }

    @Test
    public void rejectWhileRingingTellsTheServerAndEnds() {
        State.Call call = takeCall(false);
        // An incoming call that has not been answered shows the inviting text, and the app has not
        // joined, so peerEvents is empty.
        assertEquals(app.getString(R.string.voice_inviting), text(R.id.txt_content));
        assertTrue(peerEvents.isEmpty());

        screen.get().findViewById(R.id.ll_refuse).performClick();

        await(() -> "reject".equals(call.state));
        assertEnded();
    }

    @Test
    public void answeringFromTheRingingScreenJoinsAndOutlastsTheRingTimeout() {
        State.Call call = takeCall(false);

        screen.get().findViewById(R.id.ll_answer).performClick();

        assertEquals(List.of("joined"), peerEvents);
        await(() -> "answer".equals(call.state));
        assertTrue(visible(R.id.ll_call_off));
        assertFalse(visible(R.id.ll_answer));
        // Sixty-one seconds passes the sixty-second ring timeout, yet an answered call must not be
        // ended by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aNewCallWhileRingingKeepsItsOwnRingTimeout() {
        takeCall(false);
        // First call rings from 0 s; the second call arrives at 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // another peer's call reaches the service before the first one's ring timed out
        service.withIntent(new Intent(app, CallService.class).putExtra("myOp", ME).putExtra("otherOp", "R201")
                .putExtra("isCalled", true)).startCommand(0, 2);
        // At 61 s the first call's 60 s timeout has passed, but the service keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // At 91 s, 61 s after the second call arrived, its own timeout has stopped the service.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void rejectFromThePeerEndsTheDialingCallOnItsChannelOnly() {
        State.Call call = dial();
        List<CallService.StopCallType> stops = new ArrayList<>();

        // as the app does when the server pushes the peer's reject
        service.get().outsideCall("another-channel", stops::add);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // The callback gets CHANNEL_NAME_NOT_MATCH for the other channel and then
        // CALL_ENDED_BY_OUTSIDE for the matching one, in that order.
        service.get().outsideCall(call.channelName, stops::add);

        assertEquals(List.of(CallService.StopCallType.CHANNEL_NAME_NOT_MATCH, CallService.StopCallType.CALL_ENDED_BY_OUTSIDE), stops);
        assertEnded();
    }

    @Test
    public void cancelBeforeAnswerTellsTheServerAndEnds() {
        State.Call call = dial();

        screen.get().findViewById(R.id.ll_call_off).performClick();

        await(() -> "cancel".equals(call.state));
        assertEnded();
    }

    @Test
    public void unansweredCallTimesOutAfterSixtySeconds() {
        AtomicReference<VoiceCallActivity.StatisticsType> reported = new AtomicReference<>();
        // The listener keeps only the reported type.
        CallService.Companion.setMStatisticsListener((type, otherOp, myOp, channelName, isCalled, callId, chatId, chatType, isNewVersion) -> reported.set(type));
        State.Call call = dial();

        // One second short of the timeout, the service is still running; the next second triggers
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Ending by timeout shows a toast, reports TIMEOUT, and the server records "timeout".
        assertEquals(app.getString(R.string.voice_calling_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(VoiceCallActivity.StatisticsType.TIMEOUT, reported.get());
        await(() -> "timeout".equals(call.state));
        assertEnded();
    }

    @Test
    public void remoteUserGoingOfflineMidCallEndsIt() {
        takeCall(true);

        // When the peer leaves, the app's engine sees the user go offline, and the call ends
        // without any click.
        peer.leaveChannel();

        assertEnded();
    }

    @Test
    public void leavingTheScreenMidCallFloatsItAndTheFloatReturns() {
        // the Dart side switches the floating window on
        new Host().dart().invokeMethod(MainActivity.CHANNEL, "voiceCallSettings", java.util.Map.of("floatingWindow", true), new Dart());
        // what MainActivity's start asks Android for: TcpService, the location permission
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        // Overlay permission lets the service add the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        takeCall(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Pausing the screen during a call finishes it, and the service shows the floating window
        // instead.
        screen.pause();

        assertTrue(screen.get().isFinishing());
        assertTrue(service.get().isShowingFloatingWindow());
        // The floating window's text view is found by id among the views added to the service's
        // WindowManager.
        TextView floating = (TextView) ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(WindowManager.class)))
                .getViews().stream().filter(v -> v.getId() == R.id.tv_floating_text).findFirst().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(floating.getText().toString().matches("00:00:0\\d"));
        screen.stop().destroy();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, fifty milliseconds apart, form a tap that closes the
        // window and starts the call screen again.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        assertFalse(service.get().isShowingFloatingWindow());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), back.getComponent().getClassName());
        screen = Robolectric.buildActivity(VoiceCallActivity.class, back).setup();
        // the screen's start command reaches the running service, which hands the call back
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The rebuilt screen shows the answered layout, not the ringing one, and the duration
        // keeps counting.
        assertTrue(visible(R.id.ll_call_off));
        assertFalse(visible(R.id.ll_answer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(R.id.txt_time).matches("00:00:0\\d"));
    }

    @Test
    public void statisticsHandsItsParametersToTheCallback() throws Exception {
        AtomicReference<Map<String, String>> got = new AtomicReference<>();
        VoiceCallStatistics.statisticsCallback = got::set;

        // The map is read right after the call, so the callback must be invoked before statistics
        // returns.
        VoiceCallStatistics.statistics(ME, PEER, "c-1", "call", VoiceCallStatistics.CallStatus.CALLING);

        Map<String, String> params = got.get();
        assertEquals(ME, params.get("from"));
        assertEquals(PEER, params.get("to"));
        assertEquals("c-1", params.get("callId"));
        assertEquals("call", params.get("action"));
        assertEquals("CALLING", params.get("status"));
        // the channel both sides derive: MD5 of the larger operatorNo, then the smaller
        byte[] md5 = MessageDigest.getInstance("MD5").digest((PEER + ME).getBytes(StandardCharsets.UTF_8));
        // %032X gives upper-case hex padded to 32 digits, which puts back the leading zeros that
        // BigInteger drops.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), params.get("channelName"));
        assertNull(params.get("extra"));
        assertNotNull(params.get("timestamp"));
    }

    // ---- the host's part: Android starts the screen and the service that the app asks for ----

    /** Config.call as the app makes it, then the call screen and CallService as Android starts them. */
    private void startCall(boolean isCalled, boolean isAnswer, String channel, String callId) {
        // dial passes a null channel and callId; takeCall passes the channel and callId that the
        // server holds.
        Config.INSTANCE.call(app, ME, PEER, channel, isCalled, isAnswer, callId, null, 0, null);
        // The activity start may be recorded only after work on other threads, so this polls until
        // an intent exists.
        Intent screenIntent = await(() -> shadowOf(app).getNextStartedActivity());
        screen = Robolectric.buildActivity(VoiceCallActivity.class, screenIntent).setup();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), serviceIntent.getComponent().getClassName());
        // Start id 1; the tests' later start commands use 2.
        service = Robolectric.buildService(CallService.class, serviceIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app places a call; answers it once the server holds it and the service took its callId. */
    private State.Call dial() {
        startCall(false, true, null, null);
        // setUp emptied the calls map, so the first call found is the one this test placed.
        State.Call call = await(() -> backend.state.calls.values().stream().findFirst().orElse(null));
        // Waits until the service holds the server's callId, so later clicks report the right
        // call.
        await(() -> call.callId.equals(service.get().getMCallId()));
        return call;
    }

    /** The peer placed a call (as the server holds it) and waits in the channel; the app takes it as callee. */
    private State.Call takeCall(boolean answer) {
        String channel = VoiceCallActivity.generateChannelName(ME, PEER);
        // Recorded with the peer as caller and this phone as callee.
        State.Call call = new State.Call("call-1", PEER, ME, channel, null, null);
        backend.state.calls.put(call.callId, call);
        // The peer is already in the channel, so the app joining makes the peer's handler record
        // "joined".
        peer.joinChannel(null, channel, 0, null);
        startCall(true, answer, channel, call.callId);
        return call;
    }

    /** The service stopped itself (Android then destroys it) and the screen closed. */
    private void assertEnded() {
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // Destroyed here, as Android would after a stop; the instance and mIns checks then show
        // that both sides cleared their statics.
        service.destroy();
        assertNull(CallService.Companion.getInstance());
        assertTrue(screen.get().isFinishing());
        assertNull(VoiceCallActivity.mIns);
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return screen.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean logged(String msg) {
        // Matches whole messages logged under the "RtcEngine" tag.
        return ShadowLog.getLogsForTag("RtcEngine").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Runs the main looper until {@code value} gives non-null (answers arrive from HTTP threads). */
    private static <T> T await(java.util.function.Supplier<T> value) {
        // Ten seconds of real time, not looper time, before failing.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // A Boolean result counts as done only when true; any other non-null value is returned
            // to the caller, such as an Intent or a Call.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep lets other threads progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
