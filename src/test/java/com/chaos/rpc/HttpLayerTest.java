/*
 * Drives login, token refresh, user info, upload, translation, signing, error handling and host
 * switching of the RPC layer against a Backend object run inside the test JVM and made fresh for
 * each test. The @Before step sets the account property and starts the backend, and
 * RpcService.init then points the client at that backend's gateway URL, so the backend must run
 * before any loader call. Results arrive on the Android main looper, so run keeps idling it until
 * the observable ends, and value and failure build on run. Several tests also read the backend's
 * printed output, its token map or its stored files to check what the server saw.
 */
package com.chaos.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import backend.Backend;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.net_utils.scheduler.CustException;
import com.chaos.rpc.bean.LoginBean;
import com.chaos.rpc.bean.MultipleFileResultBean;
import com.chaos.rpc.bean.UserInfoBean;
import com.chaos.rpc.bean.VersionBean;
import com.chaos.rpc.constant.SignType;
import com.chaos.rpc.utils.GlobalVarUtils;
import com.chaos.rpc.utils.SignUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer's jobs against the backend stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Login name of the single configured account; the same value is expected back later as the
     * user's mobile.
     */
    private static final String DRIVER = "85512345678";
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Set before startBackend so the backend built there has this account; the value pairs
        // login name and password as name:password.
        System.setProperty("backend.accounts", DRIVER + ":secret-1");
        startBackend();
    }

    @After
    public void stop() {
        backend.stop();
        // Both properties are cleared so that a short token lifetime set by one test does not
        // carry into the next test's backend.
        System.clearProperty("backend.accounts");
        System.clearProperty("backend.tokenTtlSeconds");
    }

    private void startBackend() throws Exception {
        // Tests that change properties call this again, so the earlier backend is stopped first
        // and only one gateway answers.
        if (backend != null) backend.stop();
        backend = new Backend().start(0, 0);
        // The client is initialised again each time because the gateway port can differ with every
        // backend started.
        RpcService.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/",
                RpcService.Project.GO_NOW_DRIVER, RpcService.Channel.Portal, RpcService.Lang.EN_US);
    }

    /** Runs the main looper until the observable ends (results are delivered on the main thread). */
    private static <T> TestObserver<T> run(Observable<T> o) throws Exception {
        TestObserver<T> t = o.test();
        // The 20-second limit keeps a stuck call from hanging the suite; the assert below then
        // reports it as a timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!t.isTerminated() && System.currentTimeMillis() < end) {
            // Queued main-thread tasks run only when Robolectric's looper is idled, so without
            // this the observer would never receive its result; the short sleep gives network
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", t.isTerminated());
        return t;
    }

    private static <T> T value(Observable<T> o) throws Exception {
        TestObserver<T> t = run(o);
        t.assertNoErrors();
        // Only the first emitted value is returned.
        return t.values().get(0);
    }

    private static CustException failure(Observable<?> o) throws Exception {
        TestObserver<?> t = run(o);
        assertEquals(1, t.errorCount());
        // The cast means an error of any other type fails the test with a ClassCastException.
        return (CustException) t.errors().get(0);
    }

    /** What the backend printed while the call ran. */
    private static String log(Callable<?> call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.out is swapped only for the call; autoflush is on, so each println reaches the
        // buffer at once.
        System.setOut(new PrintStream(captured, true));
        try {
            call.call();
        } finally {
            // Restored in finally so that a failing call does not leave output captured for later
            // tests.
            System.setOut(out);
        }
        return captured.toString();
    }

    private LoginBean login() throws Exception {
        return value(LoginLoader.Companion.getInstance().loginWithPsw(DRIVER, "secret-1")).getData();
    }

    @Test
    public void passwordLoginSavesTokensAndWrongPasswordIsTheServersCode() throws Exception {
        LoginBean bean = login();
        assertEquals(bean.getAccessToken(), GlobalVarUtils.INSTANCE.getAccessToken());
        assertEquals(bean.getRefreshToken(), GlobalVarUtils.INSTANCE.getRefreshToken());
        assertEquals(bean.getOperatorNo(), GlobalVarUtils.INSTANCE.getOperatorNo());
        assertTrue(LoginLoader.Companion.getInstance().isLogin());
        // The backend's token map links access tokens to operator numbers, so this shows the saved
        // token is live on the server.
        assertEquals(bean.getOperatorNo(), backend.state.tokens.get(bean.getAccessToken()));

        CustException e = failure(LoginLoader.Companion.getInstance().loginWithPsw(DRIVER, "wrong"));
        // The server's own response code comes through as the exception's code.
        assertEquals("O1002", e.getCode());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        String mobile = "+85599887766";
        // The SMS code is read from the backend's printed output; the printed number, like the
        // login name saved later, has no leading +.
        String printed = log(() -> value(LoginLoader.Companion.getInstance().sendLoginSms(mobile)));
        Matcher m = Pattern.compile("SMS code for 85599887766: (\\d{6})").matcher(printed);
        assertTrue(printed, m.find());

        // Picks a six-digit code that surely differs from the real one: 111111 if the real code is
        // 000000, else 000000.
        String wrong = m.group(1).equals("000000") ? "111111" : "000000";
        assertEquals("O1010", failure(LoginLoader.Companion.getInstance().smsLoginV2("LOGIN", "1", wrong, mobile)).getCode());
        LoginBean bean = value(LoginLoader.Companion.getInstance().smsLoginV2("LOGIN", "1", m.group(1), mobile)).getData();
        assertEquals("85599887766", GlobalVarUtils.INSTANCE.getLoginName());
        assertEquals(bean.getAccessToken(), GlobalVarUtils.INSTANCE.getAccessToken());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        // A two-second token lifetime lets the test outlive the access token; the backend is
        // restarted so the new property applies.
        System.setProperty("backend.tokenTtlSeconds", "2");
        startBackend();
        String first = login().getAccessToken();
        // 2100 ms is just past the 2 s lifetime, so the next call is made with an expired token.
        Thread.sleep(2100);
        // This succeeds only if the client refreshes and retries; afterwards the saved token is
        // new, known to the server, and the old one is gone.
        UserInfoBean info = value(LoginLoader.Companion.getInstance().getUserInfo()).getData();
        assertEquals(DRIVER, info.getMobile());
        assertNotEquals(first, GlobalVarUtils.INSTANCE.getAccessToken());
        assertTrue(backend.state.tokens.containsKey(GlobalVarUtils.INSTANCE.getAccessToken()));
        assertFalse(backend.state.tokens.containsKey(first));
    }

    @Test
    public void aFailedTokenRefreshEndsTheCallWithItsError() throws Exception {
        System.setProperty("backend.tokenTtlSeconds", "1");
        startBackend();
        login();
        Thread.sleep(1100);
        // Replacing the refresh route with a handler that throws makes the refresh fail, and the
        // original call must then end with one error.
        backend.gateway.route("authcenter/token/refresh.do", call -> { throw new IllegalStateException("down"); });
        assertEquals(1, run(LoginLoader.Companion.getInstance().getUserInfo()).errorCount());
    }

    @Test
    public void userInfoReadAndUpdateThenLogoutClearsTheLogin() throws Exception {
        String token = login().getAccessToken();
        // Only nickname and email are given values; the other fields are empty strings and an
        // empty list.
        UserInfoBean change = new UserInfoBean("", "", "Dara", "", "", "dara@mail.test", new ArrayList<>(), "", "", "", "", "", "");
        value(LoginLoader.Companion.getInstance().updateUserInfo(change));
        // The update is also written to the locally saved user info, not only sent to the server.
        assertEquals("Dara", GlobalVarUtils.INSTANCE.getUserInfo().getNickName());

        UserInfoBean info = value(LoginLoader.Companion.getInstance().getUserInfo()).getData();
        assertEquals("Dara", info.getNickName());
        assertEquals("dara@mail.test", info.getEmail());
        assertEquals(DRIVER, GlobalVarUtils.INSTANCE.getUserInfo().getMobile());

        // Logout empties the local access token and removes the token from the server's map.
        value(LoginLoader.Companion.getInstance().loginOut());
        assertFalse(LoginLoader.Companion.getInstance().isLogin());
        assertEquals("", GlobalVarUtils.INSTANCE.getAccessToken());
        assertFalse(backend.state.tokens.containsKey(token));
    }

    @Test
    public void photoUploadCompressesAndReturnsTheStoredFilesUrl() throws Exception {
        login();
        // Every second pixel of every second row gets a random opaque colour (the OR sets alpha to
        // 0xff); the noise keeps the PNG large and the fixed seed makes its size repeatable.
        Bitmap noise = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int y = 0; y < 1600; y += 2) {
            for (int x = 0; x < 1600; x += 2) noise.setPixel(x, y, r.nextInt() | 0xff000000);
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The size floor makes the later smaller-than-original check a test of compression rather
        // than of an already small file.
        assertTrue(photo.length() > 500 * 1024);

        MultipleFileResultBean result = value(BaseLoader.Companion.getInstance().uploadPhotos(Collections.singletonList(photo))).getData();
        String url = result.getUploadResultDTOList().get(0).getUrl();
        // The stored file is looked up by the URL's last path segment and must be non-empty and
        // smaller than the PNG on disk.
        byte[] stored = backend.gateway.files.get(url.substring(url.lastIndexOf('/') + 1));
        assertTrue(stored.length > 0 && stored.length < photo.length());
        // Fetching the URL with a plain client shows the gateway serves exactly the stored bytes.
        Response got = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        assertEquals(stored.length, got.body().bytes().length);
    }

    @Test
    public void translationComesBackTaggedWithTheTarget() throws Exception {
        BaseResponse<com.chaos.rpc.bean.TranslationBean> r = value(BaseLoader.Companion.getInstance().translation("hello", "km"));
        // The translation comes back as the text prefixed with the bracketed target, nested as
        // data.data.translations.
        assertEquals("[km] hello", r.getData().getData().getTranslations().get(0).getTranslatedText());
    }

    @Test
    public void everyRequestCarriesTheCommonHeaders() throws Exception {
        String token = login().getAccessToken();
        // The backend logs each request with its headers, so the translation line is searched for
        // the header values in lower-case name=value form.
        String printed = log(() -> value(BaseLoader.Companion.getInstance().translation("hi", "en")));
        String line = printed.lines().filter(l -> l.contains("translation")).findFirst().orElse("");
        assertTrue(line, line.contains("appid=GoNowDriver"));
        assertTrue(line, line.contains("appno=28"));
        assertTrue(line, line.contains("accept-language=en-US"));
        assertTrue(line, line.contains("deviceid=" + GlobalVarUtils.INSTANCE.getDeviceId()));
        assertTrue(line, line.contains("accesstoken=" + token));
        // A non-empty device id keeps the deviceid= check above from passing on an empty value.
        assertFalse(GlobalVarUtils.INSTANCE.getDeviceId().isEmpty());
    }

    @Test
    public void signIsTheMd5OfTheSortedParameters() throws Exception {
        // Gson turns the number 1 into the Double 1.0 and the nested object into a map, hence
        // current=1.0 and sort={sequence=DESC} in the expected text.
        Map<String, Object> params = new Gson().fromJson("{\"operatorNo\":\"A1\",\"current\":1,\"sort\":{\"sequence\":\"DESC\"}}",
                new TypeToken<Map<String, Object>>() { }.getType());
        params.put("requestTm", "202601010000001234");
        params.put("deviceId", "D1");
        // Keys sorted alphabetically and joined as key=value with &; the key chaos passed to
        // getSignResult appears nowhere in this input.
        String raw = "current=1.0&deviceId=D1&operatorNo=A1&requestTm=202601010000001234&sort={sequence=DESC}";
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits, giving the 32-character MD5 string.
        for (byte b : MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), SignUtils.INSTANCE.getSignResult(SignType.md5, "chaos", params));
    }

    /** ExceptionInterceptor over a fixed answer (the last interceptor answers in place of the network). */
    private static String throughExceptionInterceptor(ExceptionInterceptor interceptor, String answer) throws Exception {
        // Builds a 200 response from the given JSON without calling chain.proceed, so no
        // connection is opened.
        Interceptor fixed = chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
        // ExceptionInterceptor is added first, so it receives the fixed answer on the way back and
        // may rewrite it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(fixed).build();
        return client.newCall(new Request.Builder().url("http://127.0.0.1/x").build()).execute().body().string();
    }

    @Test
    public void errorEnvelopesAreNormalisedAndFailWithTheirCode() throws Exception {
        ExceptionInterceptor interceptor = new ExceptionInterceptor();
        List<VersionBean> updates = new ArrayList<>();
        interceptor.setUpdateCallBack(updates::add);
        // The G1098 envelope goes to the update callback with {version} filled from data.version,
        // while the body returned to the caller keeps only rspCd and the unfilled rspInf.
        assertEquals("{\"rspCd\":\"G1098\",\"rspInf\":\"update to {version}\"}", throughExceptionInterceptor(interceptor,
                "{\"rspCd\":\"G1098\",\"rspInf\":\"update to {version}\",\"data\":{\"version\":\"2.0\",\"link\":\"http://127.0.0.1/a.apk\"}}"));
        assertEquals("update to 2.0", updates.get(0).getRspInf());
        // Here {name} in rspInf is filled from the data object and data is dropped, so the caller
        // sees the finished message.
        assertEquals("{\"rspCd\":\"E7\",\"rspInf\":\"name Dara taken\"}", throughExceptionInterceptor(interceptor,
                "{\"rspCd\":\"E7\",\"rspInf\":\"name {name} taken\",\"rspType\":\"1\",\"data\":{\"name\":\"Dara\"}}"));
        // When data is a list of field errors, the entry's rspCode and rspInf replace the outer
        // code and message.
        assertEquals("{\"rspCd\":\"P2\",\"rspInf\":\"bad phone\"}", throughExceptionInterceptor(interceptor,
                "{\"rspCd\":\"P0\",\"rspInf\":\"params\",\"data\":[{\"rspCode\":\"P2\",\"rspInf\":\"bad phone\"}]}"));
        String ok = "{\"rspCd\":\"00000\",\"rspInf\":\"success\",\"data\":1}";
        // The success envelope with code 00000 passes through unchanged, data included.
        assertEquals(ok, throughExceptionInterceptor(interceptor, ok));

        // through BaseLoader.observe: a path the gateway lacks answers its error envelope, HTTP 500 and a dead server their texts
        CustException e = failure(BaseLoader.Companion.getInstance().blueAndGreenQuery());
        // A path the gateway does not serve yields 404 and the gateway's text as the exception's
        // code and message.
        assertEquals("404", e.getCode());
        assertEquals("no such path: warehouse/tag/blueAndGreen/query.do", e.getMsg());
        backend.gateway.route("app/mobile-app-composition/translation", call -> { throw new IllegalStateException("broken"); });
        TestObserver<?> broken = run(BaseLoader.Companion.getInstance().translation("hi", "km"));
        // A route that throws gives HTTP 500 and a stopped backend a connection failure; each
        // surfaces as a fixed readable message.
        assertEquals("Server error (500)", broken.errors().get(0).getMessage());
        backend.stop();
        TestObserver<?> dead = run(BaseLoader.Companion.getInstance().translation("hi", "km"));
        assertEquals("Could not connect to the server", dead.errors().get(0).getMessage());
    }

    @Test
    public void failingHostIsRetriedThenSwitchedToItsBackup() throws Exception {
        AtomicInteger lookups = new AtomicInteger();
        // Every lookup of primary.test fails and is counted, so the count shows how many attempts
        // reached the resolver.
        Dns dns = host -> {
            if (host.equals("primary.test")) {
                lookups.incrementAndGet();
                throw new UnknownHostException(host);
            }
            return Dns.SYSTEM.lookup(host);
        };
        List<String> switched = new ArrayList<>();
        RetryAndSwitchUrlInterceptor.BackupUrlListener listener = new RetryAndSwitchUrlInterceptor.BackupUrlListener() {
            public boolean checkBackupUrlIsUsed(String url, String backupUrl, String uuid) { return false; }
            // Records each switch as old>new host; the other two callbacks do nothing.
            public void changeBackupUrl(String currentUrl, String uuid, String oldHost, String newHost) { switched.add(oldHost + ">" + newHost); }
            public void updateCurrentSwitchHosts(String currentUrl, String uuid, Map<String, String> hosts) { }
        };
        Map<String, List<String>> backups = new HashMap<>();
        backups.put("primary.test", Collections.singletonList("127.0.0.1"));
        Map<String, Integer> retries = new HashMap<>();
        retries.put("translation", 2);
        // Paths containing translation get 2 retries, so the first attempt plus two retries
        // explains the three failed lookups checked below before the host is swapped for
        // 127.0.0.1.
        RetryAndSwitchUrlInterceptor interceptor = new RetryAndSwitchUrlInterceptor(null, backups, listener, retries, 2, 1, false, false, true);
        OkHttpClient client = new OkHttpClient.Builder().dns(dns).addInterceptor(interceptor).build();
        Request request = new Request.Builder().url("http://primary.test:" + backend.gateway.port() + "/gateway_web/app/mobile-app-composition/translation")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"q\":\"hi\",\"target\":\"km\"}")).build();

        assertTrue(client.newCall(request).execute().body().string().contains("[km] hi"));
        assertEquals(3, lookups.get());
        assertEquals(Collections.singletonList("primary.test>127.0.0.1"), switched);
        // later calls go to the backup at once
        assertTrue(client.newCall(request).execute().isSuccessful());
        // Still 3, so the second call went straight to the backup without resolving primary.test
        // again.
        assertEquals(3, lookups.get());

        // a server error answered with a body is retried, and the last answer comes back
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger answered = new AtomicInteger();
        // Each request gets 503 and a numbered body, so busy 3 means one call and two retries, and
        // the last answer is the one returned.
        busy.createContext("/", ex -> {
            byte[] page = ("busy " + answered.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(503, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        busy.start();
        try {
            // No backups and no listener here, so only retrying applies and the final 503 reaches
            // the caller rather than an exception.
            OkHttpClient retrying = new OkHttpClient.Builder().addInterceptor(new RetryAndSwitchUrlInterceptor(null, null, null, retries, 2, 1, false, false, true)).build();
            Response last = retrying.newCall(new Request.Builder().url("http://127.0.0.1:" + busy.getAddress().getPort() + "/translation").build()).execute();
            assertEquals(503, last.code());
            assertEquals("busy 3", last.body().string());
        } finally {
            busy.stop(0);
        }

        // with handling off a failed call is made once and its error comes back
        OkHttpClient plain = new OkHttpClient.Builder().dns(dns).retryOnConnectionFailure(false)
                .addInterceptor(new RetryAndSwitchUrlInterceptor(null, null, null, null, 10, 1, false, false, false)).build();
        // OkHttp's own connection retry is off, so exactly one more lookup happens and the count
        // goes from 3 to 4.
        try {
            plain.newCall(request).execute();
            throw new AssertionError("no failure");
        } catch (UnknownHostException expected) {
            assertEquals(4, lookups.get());
        }
    }
}
