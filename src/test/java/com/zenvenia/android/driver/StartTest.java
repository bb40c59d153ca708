/*
 * Robolectric tests of the app's whole start: the manifest's BaseApplication, a Host around
 * MainActivity, and a backend reached on loopback. On top of that come IM login, pushes delivered
 * as the messaging service would get them, background location reports, voice calls, a gateway
 * login and a chat image. Helpers play the other parties: login and imLogin act as the Dart side,
 * push as the push delivery, fix as a GPS fix, and peerCall and gateway as the other phone over
 * plain HTTP. A static counter gives each test its own operator number, so what one test leaves in
 * the backend's state under its operator is not seen by the next. stop() logs IM out, disconnects,
 * destroys services and dismisses any call popup, so every test logs in anew.
 */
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
import android.app.Activity;
import android.app.Notification;
import androidx.recyclerview.widget.RecyclerView;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNIMMessage;
import org.robolectric.Robolectric;
import top.maxim.im.message.adapter.ChatMessageAdapter;
import top.maxim.im.message.view.ChatSingleActivity;
import top.maxim.im.message.view.PhotoDetailActivity;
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
    /**
     * Static, so the count survives across test instances. Each new instance bumps it once, giving
     * operators driver1, driver2 and so on.
     */
    private static int run;
    private final String op = "driver" + (++run);
    private Backend backend;
    private Application app;
    private Host host;

    @Before
    public void start() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // Location permission is granted before the Host starts, for the tests that report
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = new Host();
    }

    @After
    public void stop() {
        // as the app logs out; a new login then connects anew
        UserManager.getInstance().loginOutLIMIIM();
        // The TCP link and every started service go down, so the next test's login opens new ones.
        host.tcpService.disconnect(true);
        host.destroyServices();
        // a call popup still up goes, as the 60 s ring would end it
        ImPopupManager.INSTANCE.disShowVoiceCall();
        // One second of main-looper time lets the logout and the dismissal run before the next
        // test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Two call tests switch real view animations on, so they are switched off again here.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The Dart side logs in to IM; true once it is answered and the server holds the connection. */
    private boolean login() {
        String token = "token-" + op;
        // The token is registered under this test's operator, so the server accepts the IM login
        // for it.
        backend.state.tokens.put(token, op);
        // String.valueOf turns a null answer into "null", which does not start with "error". The
        // server connection check then decides.
        return !String.valueOf(imLogin(token, op, op, null)).startsWith("error") && Host.waitFor(10000, () -> backend.tcp.online(op) != null);
    }

    /** The Dart side's imLogin; its answer. */
    private Object imLogin(String token, String loginName, String operatorNo, String refreshToken) {
        // A HashMap is used because refreshToken may be null, and Map.of rejects null values.
        Map<String, Object> args = new HashMap<>();
        args.put("token", token);
        args.put("loginName", loginName);
        args.put("operatorNo", operatorNo);
        args.put("deviceId", "device-1");
        args.put("refreshToken", refreshToken);
        Dart reply = new Dart();
        host.dart().invokeMethod(MainActivity.CHANNEL, "imLogin", args, reply);
        // Each poll also runs started services, since the login can depend on services that only
        // run when Host runs them. The wait's result is not checked here; callers judge the
        // answer.
        Host.waitFor(10000, () -> {
            host.runStartedServices(null);
            return !reply.got.isEmpty();
        });
        return reply.last();
    }

    /** A push as Firebase delivers it: the MESSAGING_EVENT intent with the data as extras. */
    private void push(String... keyValues) {
        // The extras come as key/value pairs. An odd number of arguments makes keyValues[i + 1]
        // throw.
        Intent intent = new Intent(FirebaseMessagingService.ACTION).setClass(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        app.startService(intent);
        // Running started services and idling lets the messaging service handle the intent before
        // the test checks anything.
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
        // Three seconds of main-looper time pass after each fix.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void startConfiguresHttpAndImFromTheSettingAndALoginConnects() {
        assertTrue(app instanceof BaseApplication);
        // The HTTP base URL is built from the gateway's port plus the /gateway_web/ path, and IM
        // points at the TCP port on the same host.
        assertEquals("http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/", RpcService.getInstance().getmBaseServerUrl());
        assertEquals("127.0.0.1", IMServiceManager.LIMI_TCP_IP);
        assertEquals(backend.tcp.port(), IMServiceManager.LIMI_TCP_PORT);
        assertEquals(app, IMServiceManager.mContext);
        // Starting the app creates the notification channel for voice calls.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("im_voice_call_config"));
        assertTrue(login());
    }

    @Test
    public void pushesStartAndStopBackgroundReportingAndLogOut() {
        assertTrue(login());
        // Data extras are all strings, so driverId and interval are passed as text.
        push("type", "startLocationReport", "orderId", "order-7", "driverId", "42", "interval", "1");
        assertTrue(LocationUpdatesServiceBackground.Companion.isRunning());
        fix(11.5);
        // Two fixes are sent because one may arrive before the service listens.
        fix(11.6);
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.containsKey(op)));
        ReportLocationRequest got = backend.state.locations.get(op);
        assertEquals("order-7", got.getOrderId());
        assertEquals(42, got.getDriverId());
        assertEquals(104.9, got.getLongitude(), 1e-9);

        push("type", "stopLocationReport");
        // The stop push stops the background service and resets its driver id to 0.
        assertEquals(LocationUpdatesServiceBackground.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, LocationUpdatesServiceBackground.Companion.getDriverId());

        // a logout for another operator is ignored, one for this operator ends IM
        push("type", "logout", "operatorNo", "someone-else");
        // After the logout for someone else, the connection is still up.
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
            // The tapped chat is found by the chatId extra on a notification's saved content
            // intent. Notifications without a content intent are skipped.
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
        // Started activities are drained until the chat screen shows up, since other activities
        // may be started before it.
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
        // The notification count stays the same, so the chat fields did nothing.
        assertEquals(before, shadowOf(notifications).getAllNotifications().size());
        // a start without a driverId starts nothing
        push("type", "startLocationReport", "orderId", "order-8");
        // Without driverId, background reporting stays off.
        assertFalse(LocationUpdatesServiceBackground.Companion.isRunning());
        // a chat push for another operator shows nothing; any other type is handed on
        push("type", "wake", "chatId", "6", "chatType", "1", "toOperatorNo", "someone-else", "fromOperatorNo", "peer-2", "originContent", "{}");
        assertEquals(before, shadowOf(notifications).getAllNotifications().size());
        push("type", "wake", "chatId", "6", "chatType", "1", "toOperatorNo", op, "fromOperatorNo", "peer-2", "originContent", "{}");
        // Exactly one notification is added when the chat push names this operator.
        assertEquals(before + 1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void backgroundReportsAreThrottledToTheInterval() throws Exception {
        assertTrue(login());
        // Interval 2 means at most one report every two seconds.
        push("type", "startLocationReport", "orderId", "order-9", "driverId", "43", "interval", "2");
        // fixes until the first report is in (a fix may come before the service listens)
        for (int i = 0; i < 5 && !backend.state.locations.containsKey(op); i++) {
            fix(1.0);
            Host.waitFor(1000, () -> backend.state.locations.containsKey(op));
        }
        assertTrue(backend.state.locations.containsKey(op));
        // The time the first report is seen is the start of the interval.
        long first = System.currentTimeMillis();
        fix(2.0);
        Thread.sleep(300);
        // The fix at 2.0 came within the interval, so the stored latitude is still 1.0.
        assertEquals(1.0, backend.state.locations.get(op).getLatitude(), 1e-9);
        // Sleeps until 2.1 s after the first report; if 400 ms have passed it sleeps 1700 ms.
        // Math.max keeps the sleep from going negative.
        Thread.sleep(Math.max(0, first + 2100 - System.currentTimeMillis()));
        fix(3.0);
        // A fix after the interval is reported.
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.get(op).getLatitude() == 3.0));
    }

    /** The other party's phone asks the gateway to take a step of a call; answers the callId. */
    private String peerCall(String action, String peer, String callId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("fromOperatorNo", peer);
        body.addProperty("toOperatorNo", op);
        body.addProperty("action", action);
        body.addProperty("channelName", "channel-" + peer);
        // The first call step has no callId. Cancel and later steps pass the id the call step
        // returned.
        if (callId != null) body.addProperty("callId", callId);
        // The gateway's envelope holds the callId under data.
        return gateway("limi-im/c2c/voiceCall/handle", body).getAsJsonObject("data").get("callId").getAsString();
    }

    /** A gateway call as a phone makes it outside the app's HTTP layer (the Dart side, the other party); the envelope. */
    private JsonObject gateway(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/" + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST. A response with an error status
        // makes getInputStream throw, which fails the test.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject();
    }

    private View callPopup() {
        // The call popup is a separate window, so it is looked for among the window manager's
        // views. The first view holding ll_call_out is returned, or null if there is none.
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
        // Calls the app makes to the Dart side on CHANNEL are recorded, one MethodCall each.
        host.dart().setDartHandler(MainActivity.CHANNEL, records);
        assertTrue(login());
        backend.state.users.put(op, new State.User(op));
        // Both parties are registered as users on the server.
        backend.state.users.put("peer-3", new State.User("peer-3"));
        // the peer calls: the VOICE_CALL push rings here, a reject goes to the server
        String callId = peerCall("call", "peer-3", null);
        assertTrue(Host.waitFor(5000, () -> ImPopupManager.INSTANCE.isShowingCall() && callPopup() != null));
        // Clicking ll_call_out on the ringing popup rejects the call.
        callPopup().findViewById(R.id.ll_call_out).performClick();
        // The server's record for the first call reaches the state "reject".
        assertTrue(Host.waitFor(5000, () -> "reject".equals(backend.state.calls.get(callId).state)));
        assertTrue(Host.waitFor(5000, () -> !ImPopupManager.INSTANCE.isShowingCall()));
        // the peer calls again and cancels before an answer: the popup goes
        String second = peerCall("call", "peer-3", null);
        assertTrue(Host.waitFor(5000, () -> ImPopupManager.INSTANCE.isShowingCall()));
        // Cancel names the second call's id, and the popup goes.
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
        // The call reply is true, and the voice call screen is started.
        assertEquals(VoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // each step's record reached the Dart side
        assertEquals(java.util.List.of("CALLING", "REJECT", "CALLING", "CANCEL", "CALL"), records.got.stream()
                .map(c -> ((MethodCall) c).<String>argument("status")).collect(java.util.stream.Collectors.toList()));
        // The first record carries the id of the first call.
        assertEquals(callId, ((MethodCall) records.got.get(0)).argument("callId"));
    }

    @Test
    public void aPushedCallIsReplayedOnResumeWithinItsWindowOnly() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        assertTrue(login());
        String[] call = {"action", "call", "chatId", "12", "chatType", "1", "toOperatorNo", op, "fromOperatorNo", "peer-4",
                "msgTitle", "Peer", "msgBody", "calling", "callId", "call-4", "channelName", "channel-4"};
        push(call);
        // The push alone shows no popup; it is saved in preferences for the next resume.
        assertFalse(ImPopupManager.INSTANCE.isShowingCall());
        // kept longer than its 55 s: dropped
        SharePreferenceUtils prefs = SharePreferenceUtils.getInstance();
        JSONArray kept = new JSONArray(prefs.getPushMessage());
        JSONObject entry = new JSONObject(kept.getString(0));
        // The saved time moves back by 56 000 ms, one second past the 55 s window.
        entry.put("time", entry.getLong("time") - 56000);
        prefs.putPushMessage(new JSONArray().put(entry.toString()).toString());
        // Pausing and resuming triggers the replay of saved pushes.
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
        // Only operatorNo is passed. The rest of the report is filled in on the app side.
        host.dart().invokeMethod(MainActivity.CHANNEL, "competitorReport", args, new Dart());
        assertTrue(Host.waitFor(5000, () -> backend.state.driverSettings.containsKey(op)));
        JsonObject got = backend.state.driverSettings.get(op);
        assertEquals("Android", got.get("platform").getAsString());
        // Every entry in the competitor map is false in this environment.
        assertEquals("{\"Grab\":false,\"Tada\":false,\"Move\":false,\"PassApp\":false}", got.get("competitorInfo").getAsString());
        // The model reported is the one RpcService's device info holds.
        assertEquals(RpcService.mDeviceInfo.getModel(), got.get("model").getAsString());
    }

    @Test
    public void remoteConfigAnswersFromTheDefaults() {
        Dart reply = new Dart();
        Map<String, Object> args = new HashMap<>();
        args.put("key", "environment");
        host.dart().invokeMethod(MainActivity.CHANNEL, "remoteConfig", args, reply);
        // The answer is the default for the build type: "limi_sit" for an IM debug build and
        // "limi_prod" otherwise.
        assertEquals(BuildConfig.IM_IS_DEBUG ? "limi_sit" : "limi_prod", reply.last());
    }

    @Test
    public void anImLoginAfterARefusedTokenConnectsWithTheGoodOne() {
        // This token was never registered, so the IM login answers with an error. A later login
        // with a registered token must still connect.
        assertTrue(String.valueOf(imLogin("refused-" + op, op, op, null)).startsWith("error"));
        assertTrue(login());
    }

    /** The Dart side's gateway login (the SMS code as the backend prints it), handed to imLogin alone; then a picked image is uploaded and sent. */
    @Test
    public void aChatImageIsSentAfterTheDartSidesLoginAlone() throws Exception {
        JsonObject mobile = new JsonObject();
        mobile.addProperty("mobile", "85511223344");
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // The backend prints the SMS code to standard output, so output is captured while the code
        // is requested. The finally block restores it.
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            gateway("operator/login/sendLoginSms.do", mobile);
        } finally {
            System.setOut(out);
        }
        // The code is the six digits after the printed prefix.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("SMS code for \\d+: (\\d{6})").matcher(printed.toString());
        assertTrue(code.find());
        mobile.addProperty("smsCode", code.group(1));
        // The data of the login answer carries the operator number, the access and refresh tokens,
        // and the login name.
        JsonObject bean = gateway("operator/login/smsLogin.do", mobile).getAsJsonObject("data");
        String operatorNo = bean.get("operatorNo").getAsString();
        // No token is put into the backend here, unlike in login(). The tokens from the gateway
        // login alone must be enough for IM.
        assertFalse(String.valueOf(imLogin(bean.get("accessToken").getAsString(), bean.get("loginName").getAsString(), operatorNo,
                bean.get("refreshToken").getAsString())).startsWith("error"));

        Map<String, Object> args = new HashMap<>();
        args.put("operatorNo", operatorNo);
        args.put("peerOperatorNo", "peer-5");
        host.dart().invokeMethod(MainActivity.CHANNEL, "openChat", args, new Dart());
        String chat = ChatSingleActivity.class.getName();
        // A one-element array lets the lambda keep the matched intent, since a captured local must
        // be effectively final.
        Intent[] open = new Intent[1];
        assertTrue(Host.waitFor(5000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && chat.equals(next.getComponent().getClassName())) open[0] = next;
            return open[0] != null;
        }));
        // setup() takes the chat screen through create, start and resume, so its list is ready.
        ChatSingleActivity screen = Robolectric.buildActivity(ChatSingleActivity.class, open[0]).setup().get();
        java.io.File picked = new java.io.File(app.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream file = new java.io.FileOutputStream(picked)) {
            // A 64 by 48 PNG stands in for the image the user picked.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, file);
        }
        // the phone's network as the send checks it: one with internet
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The picked file comes back as the result for request code 1001, as the image picker
        // would return it.
        shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        RecyclerView list = screen.findViewById(R.id.im_chat_list);
        ChatMessageAdapter rows = (ChatMessageAdapter) list.getAdapter();
        // The single row reaches SUCCESS only after the upload and the send complete.
        assertTrue(Host.waitFor(10000, () -> rows.getItemCount() == 1 && rows.getItem(0).sendStatus == SendStatus.SUCCESS.getValue()));
        WNIMMessage image = rows.getItem(0);
        assertEquals(com.zenvenia.im.tcp.MessageRequest.Category.IMAGE.getValue(), (int) image.category);
        JSONObject content = new JSONObject(image.content);
        // The content's url points at the gateway, where the image was uploaded.
        assertTrue(content.getString("url").startsWith("http://127.0.0.1:" + backend.gateway.port()));
        // ex holds the image size, so its width is the bitmap's 64.
        assertEquals(64, new JSONObject(content.getString("ex")).getInt("width"));

        // the row's one view is the thumbnail, loaded from the url; a tap opens the photo view
        Host.idle();
        View row = ((android.view.ViewGroup) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.fl_message)).getChildAt(0);
        // The thumbnail is the row view's first child. Its drawable is set once the image has
        // loaded from the url.
        assertTrue(Host.waitFor(5000, () -> ((android.widget.ImageView) ((android.view.ViewGroup) row).getChildAt(0)).getDrawable() != null));
        row.performClick();
        assertTrue(Host.waitFor(5000, () -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && PhotoDetailActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        // a logout clears the HTTP layer's login as well
        host.dart().invokeMethod(MainActivity.CHANNEL, "imLogout", new HashMap<>(), new Dart());
        // After imLogout, the access token in the HTTP layer is the empty string.
        assertEquals("", com.chaos.rpc.utils.GlobalVarUtils.INSTANCE.getAccessToken());
    }
}
