package com.zenvenia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import backend.Backend;
import backend.TestBackend;
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.chaos.rpc.RpcService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import io.flutter.plugin.common.MethodCall;
import im.manager.IMServiceManager;
import im.manager.UserManager;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import android.app.Notification;
import android.view.View;
import backend.State;
import com.fenmemex.im.R;
import com.google.gson.JsonParser;
import com.quanera.voidecall.VoiceCallActivity;
import com.zenvenia.im.util.ImPopupManager;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import top.maxim.im.common.utils.SharePreferenceUtils;

/** The jobs of the whole start: BaseApplication from the manifest, MainActivity, the backend on loopback through the setting. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static int run;
    private final String op = "driver" + (++run);
    private Backend backend;
    private Application app;
    private Host host;

    @Before
    public void start() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = new Host();
    }

    @After
    public void stop() {
        // as the app logs out; a new login then connects anew
        UserManager.getInstance().loginOutLIMIIM();
        host.tcpService.disconnect(true);
        host.destroyServices();
        // a call popup still up goes, as the 60 s ring would end it
        ImPopupManager.INSTANCE.disShowVoiceCall();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The Dart side logs in to IM; true once the server holds the connection. */
    private boolean login() {
        String token = "token-" + op;
        backend.state.tokens.put(token, op);
        Map<String, Object> args = new HashMap<>();
        args.put("token", token);
        args.put("loginName", op);
        args.put("operatorNo", op);
        args.put("deviceId", "device-1");
        Dart reply = new Dart();
        host.dart().invokeMethod(MainActivity.CHANNEL, "imLogin", args, reply);
        return Host.waitFor(10000, () -> {
            host.runStartedServices(null);
            return backend.tcp.online(op) != null && !reply.got.isEmpty();
        });
    }

    /** A push as Firebase delivers it: the MESSAGING_EVENT intent with the data as extras. */
    private void push(String... keyValues) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION).setClass(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        app.startService(intent);
        host.runStartedServices(null);
        Host.idle();
    }

    private void fix(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(104.9);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void startConfiguresHttpAndImFromTheSettingAndALoginConnects() {
        assertTrue(app instanceof BaseApplication);
        assertEquals("http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/", RpcService.getInstance().getmBaseServerUrl());
        assertEquals("127.0.0.1", IMServiceManager.LIMI_TCP_IP);
        assertEquals(backend.tcp.port(), IMServiceManager.LIMI_TCP_PORT);
        assertEquals(app, IMServiceManager.mContext);
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("im_voice_call_config"));
        assertTrue(login());
    }

    @Test
    public void pushesStartAndStopBackgroundReportingAndLogOut() {
        assertTrue(login());
        push("type", "startLocationReport", "orderId", "order-7", "driverId", "42", "interval", "1");
        assertTrue(LocationUpdatesServiceBackground.Companion.isRunning());
        fix(11.5);
        fix(11.6);
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.containsKey(op)));
        ReportLocationRequest got = backend.state.locations.get(op);
        assertEquals("order-7", got.getOrderId());
        assertEquals(42, got.getDriverId());
        assertEquals(104.9, got.getLongitude(), 1e-9);

        push("type", "stopLocationReport");
        assertEquals(LocationUpdatesServiceBackground.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, LocationUpdatesServiceBackground.Companion.getDriverId());

        // a logout for another operator is ignored, one for this operator ends IM
        push("type", "logout", "operatorNo", "someone-else");
        assertNotNull(backend.tcp.online(op));
        push("type", "logout", "operatorNo", op);
        assertTrue(Host.waitFor(5000, () -> backend.tcp.online(op) == null));
    }

    @Test
    public void imPushShowsANotificationWhoseTapOpensTheChat() {
        assertTrue(login());
        push("chatId", "77", "chatType", "1", "toOperatorNo", op, "fromOperatorNo", "peer-1",
                "msgTitle", "Peer", "msgBody", "hello", "originContent", "{\"text\":\"hello\"}");
        Intent tap = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent saved = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (saved != null && "77".equals(saved.getStringExtra("chatId"))) tap = saved;
        }
        assertNotNull(tap);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("77", tap.getStringExtra("chatId"));
        assertEquals("peer-1", tap.getStringExtra("peerOperatorNo"));
        // the tap: MainActivity gets the intent and opens the chat with the peer
        host.activity.newIntent(tap);
        String chat = top.maxim.im.message.view.ChatSingleActivity.class.getName();
        assertTrue(Host.waitFor(5000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null && chat.equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void pushTypeRules() {
        assertTrue(login());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(notifications).getAllNotifications().size();
        // an ignored logout is not handed on, even with a chat push's fields
        push("type", "logout", "operatorNo", "someone-else", "chatId", "5", "chatType", "1", "toOperatorNo", op,
                "fromOperatorNo", "peer-2", "originContent", "{}");
        assertEquals(before, shadowOf(notifications).getAllNotifications().size());
        // a start without a driverId starts nothing
        push("type", "startLocationReport", "orderId", "order-8");
        assertFalse(LocationUpdatesServiceBackground.Companion.isRunning());
        // a chat push for another operator shows nothing; any other type is handed on
        push("type", "wake", "chatId", "6", "chatType", "1", "toOperatorNo", "someone-else", "fromOperatorNo", "peer-2", "originContent", "{}");
        assertEquals(before, shadowOf(notifications).getAllNotifications().size());
        push("type", "wake", "chatId", "6", "chatType", "1", "toOperatorNo", op, "fromOperatorNo", "peer-2", "originContent", "{}");
        assertEquals(before + 1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void backgroundReportsAreThrottledToTheInterval() throws Exception {
        assertTrue(login());
        push("type", "startLocationReport", "orderId", "order-9", "driverId", "43", "interval", "2");
        // fixes until the first report is in (a fix may come before the service listens)
        for (int i = 0; i < 5 && !backend.state.locations.containsKey(op); i++) {
            fix(1.0);
            Host.waitFor(1000, () -> backend.state.locations.containsKey(op));
        }
        assertTrue(backend.state.locations.containsKey(op));
        long first = System.currentTimeMillis();
        fix(2.0);
        Thread.sleep(300);
        assertEquals(1.0, backend.state.locations.get(op).getLatitude(), 1e-9);
        Thread.sleep(Math.max(0, first + 2100 - System.currentTimeMillis()));
        fix(3.0);
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.get(op).getLatitude() == 3.0));
    }

    /** The other party's phone asks the gateway to take a step of a call; answers the callId. */
    private String peerCall(String action, String peer, String callId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("fromOperatorNo", peer);
        body.addProperty("toOperatorNo", op);
        body.addProperty("action", action);
        body.addProperty("channelName", "channel-" + peer);
        if (callId != null) body.addProperty("callId", callId);
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/limi-im/c2c/voiceCall/handle").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject();
        return answer.getAsJsonObject("data").get("callId").getAsString();
    }

    private View callPopup() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(
                host.activity.get().getWindowManager())).getViews()) {
            if (v.findViewById(R.id.ll_call_out) != null) return v;
        }
        return null;
    }

    @Test
    public void voiceCallRingsThroughImAndEachSideReachesTheOtherAndTheServer() throws Exception {
        // the call popup slides in on a window of its own, which Robolectric's stand-in animations can't run
        ShadowView.setUseRealViewAnimations(true);
        Dart records = new Dart();
        host.dart().setDartHandler(MainActivity.CHANNEL, records);
        assertTrue(login());
        backend.state.users.put(op, new State.User(op));
        backend.state.users.put("peer-3", new State.User("peer-3"));
        // the peer calls: the VOICE_CALL push rings here, a reject goes to the server
        String callId = peerCall("call", "peer-3", null);
        assertTrue(Host.waitFor(5000, () -> ImPopupManager.INSTANCE.isShowingCall() && callPopup() != null));
        callPopup().findViewById(R.id.ll_call_out).performClick();
        assertTrue(Host.waitFor(5000, () -> "reject".equals(backend.state.calls.get(callId).state)));
        assertFalse(ImPopupManager.INSTANCE.isShowingCall());
        // the peer calls again and cancels before an answer: the popup goes
        String second = peerCall("call", "peer-3", null);
        assertTrue(Host.waitFor(5000, () -> ImPopupManager.INSTANCE.isShowingCall()));
        peerCall("cancel", "peer-3", second);
        assertTrue(Host.waitFor(5000, () -> !ImPopupManager.INSTANCE.isShowingCall()));
        // a Dart-side call opens the call screen
        Map<String, Object> args = new HashMap<>();
        args.put("operatorNo", op);
        args.put("peerOperatorNo", "peer-3");
        Dart reply = new Dart();
        host.dart().invokeMethod(MainActivity.CHANNEL, "call", args, reply);
        assertTrue(Host.waitFor(5000, () -> !reply.got.isEmpty()));
        assertEquals(true, reply.last());
        assertEquals(VoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // each step's record reached the Dart side
        assertEquals(java.util.List.of("CALLING", "REJECT", "CALLING", "CANCEL", "CALL"), records.got.stream()
                .map(c -> ((MethodCall) c).<String>argument("status")).collect(java.util.stream.Collectors.toList()));
        assertEquals(callId, ((MethodCall) records.got.get(0)).argument("callId"));
    }

    @Test
    public void aPushedCallIsReplayedOnResumeWithinItsWindowOnly() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        assertTrue(login());
        String[] call = {"action", "call", "chatId", "12", "chatType", "1", "toOperatorNo", op, "fromOperatorNo", "peer-4",
                "msgTitle", "Peer", "msgBody", "calling", "callId", "call-4", "channelName", "channel-4"};
        push(call);
        assertFalse(ImPopupManager.INSTANCE.isShowingCall());
        // kept longer than its 55 s: dropped
        SharePreferenceUtils prefs = SharePreferenceUtils.getInstance();
        JSONArray kept = new JSONArray(prefs.getPushMessage());
        JSONObject entry = new JSONObject(kept.getString(0));
        entry.put("time", entry.getLong("time") - 56000);
        prefs.putPushMessage(new JSONArray().put(entry.toString()).toString());
        host.activity.pause().resume();
        Host.idle();
        assertFalse(ImPopupManager.INSTANCE.isShowingCall());
        // a fresh one: the incoming-call popup comes up on resume
        push(call);
        host.activity.pause().resume();
        assertTrue(Host.waitFor(5000, () -> ImPopupManager.INSTANCE.isShowingCall()));
    }

    @Test
    public void competitorReportReachesTheServer() {
        Map<String, Object> args = new HashMap<>();
        args.put("operatorNo", op);
        host.dart().invokeMethod(MainActivity.CHANNEL, "competitorReport", args, new Dart());
        assertTrue(Host.waitFor(5000, () -> backend.state.driverSettings.containsKey(op)));
        JsonObject got = backend.state.driverSettings.get(op);
        assertEquals("Android", got.get("platform").getAsString());
        assertEquals("{\"Grab\":false,\"Tada\":false,\"Move\":false,\"PassApp\":false}", got.get("competitorInfo").getAsString());
        assertEquals(RpcService.mDeviceInfo.getModel(), got.get("model").getAsString());
    }

    @Test
    public void remoteConfigAnswersFromTheDefaults() {
        Dart reply = new Dart();
        Map<String, Object> args = new HashMap<>();
        args.put("key", "environment");
        host.dart().invokeMethod(MainActivity.CHANNEL, "remoteConfig", args, reply);
        assertEquals(BuildConfig.IM_IS_DEBUG ? "limi_sit" : "limi_prod", reply.last());
    }
}
