/*
 * Stand-in backend (see Backend): the gateway endpoints of the HTTP layer — accounts,
 * password and SMS login, tokens, the operator's profile, upload tickets and file upload,
 * translation and the app config. The signing headers (sign, md5) are ignored.
 *
 * Settings (Java system properties, read when the backend is made):
 *   backend.accounts         accounts to hold from the start: loginName:password[,loginName:password…]
 *   backend.tokenTtlSeconds  lifetime of an access token (default 1800); an expired one answers O2051
 *   backend.appVersion, backend.appLink, backend.appVersionInfo  what app/config/v1/get.do answers
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;

public final class GatewayAccount {
    /** An operator the gateway holds. */
    static final class Account {
        String operatorNo;
        String loginName;
        String password;
        String operatorType = "";
        final Map<String, String> profile = new ConcurrentHashMap<>();
    }

    /** A login session: its operator, refresh token and when its access token runs out. */
    static final class Session {
        Account account;
        String refreshToken;
        long expires;
    }

    private static final String[] PROFILE = {"birthday", "gender", "nickname", "headURL", "mobile", "email", "profession", "education", "contactNumber"};

    private final Gateway gateway;
    private final State state;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextOperator = new AtomicLong(100001);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, KeyPair> keys = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final long tokenTtlMillis = Long.getLong("backend.tokenTtlSeconds", 1800) * 1000;

    GatewayAccount(Gateway gateway, State state) {
        this.gateway = gateway;
        this.state = state;
        Gateway.settingPairs("backend.accounts", (operator, password) -> account(operator).password = password);
        gateway.route("operator/login/encryption/factor.do", this::factor);
        gateway.route("operator/login/password.do", this::passwordLogin);
        gateway.route("operator/login/sendLoginSms.do", this::sendLoginSms);
        gateway.route("operator/login/smsLogin.do", this::smsLogin);
        gateway.route("authcenter/token/refresh.do", this::refresh);
        gateway.route("operator/info/get.do", this::infoGet);
        gateway.route("operator/info/modify.do", this::infoModify);
        gateway.route("operator/login/logout.do", this::logout);
        gateway.route("authcenter/apply/ticket.do", this::ticket);
        gateway.route("app-composition/file/batchUpload", this::upload);
        gateway.route("app/mobile-app-composition/translation", this::translation);
        gateway.route("app/config/v1/get.do", this::appConfig);
    }

    /** The account of loginName, made when there is none yet ('+' dropped, as the app sends it). */
    private Account account(String loginName) {
        return accounts.computeIfAbsent(loginName.replace("+", ""), name -> {
            Account a = new Account();
            a.loginName = name;
            a.operatorNo = String.valueOf(nextOperator.getAndIncrement());
            a.profile.put("mobile", name);
            return a;
        });
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A new RSA key pair; its public half goes out with its index, the private half decrypts the password. */
    private Object factor(Gateway.Call call) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String index = UUID.randomUUID().toString();
        keys.put(index, pair);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        data.put("index", index);
        return data;
    }

    private Object passwordLogin(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        KeyPair pair = keys.remove(text(body, "index"));
        if (pair == null) throw new Gateway.Fail("O1003", "encryption factor expired");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String password = new String(cipher.doFinal(Base64.getMimeDecoder().decode(text(body, "password"))), StandardCharsets.UTF_8);
        Account account = accounts.get(text(body, "loginName").replace("+", ""));
        if (account == null || account.password == null || !account.password.equals(password)) {
            throw new Gateway.Fail("O1002", "wrong account or password");
        }
        return login(account, call);
    }

    private Object sendLoginSms(Gateway.Call call) throws Exception {
        String mobile = text(call.json(), "mobile").replace("+", "");
        if (mobile.isEmpty()) throw new Gateway.Fail("O1011", "no mobile");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("gateway: SMS code for " + mobile + ": " + code);
        return "";
    }

    /** Logs in with the code sent to the mobile; a mobile without an account gets one. */
    private Object smsLogin(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        String mobile = text(body, "mobile").replace("+", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(text(body, "smsCode"))) throw new Gateway.Fail("O1010", "wrong SMS code");
        smsCodes.remove(mobile);
        return login(account(mobile), call);
    }

    private Object login(Account account, Gateway.Call call) {
        if (account.operatorType.isEmpty() && call.header("appid") != null) account.operatorType = call.header("appid");
        String accessToken = issue(account, UUID.randomUUID().toString());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("operatorNo", account.operatorNo);
        bean.put("operatorType", account.operatorType);
        bean.put("refreshToken", sessions.get(accessToken).refreshToken);
        bean.put("accessToken", accessToken);
        bean.put("loginName", account.loginName);
        bean.put("nickName", account.profile.getOrDefault("nickname", ""));
        bean.put("headURL", account.profile.getOrDefault("headURL", ""));
        bean.put("hasLoginPwd", account.password != null ? "true" : "false");
        bean.put("countM", "0");
        bean.put("timeM", "0");
        bean.put("mobile", account.profile.getOrDefault("mobile", ""));
        bean.put("trusted", true);
        return bean;
    }

    /** A new access token for the session of refreshToken, kept in State.tokens for the IM server. */
    private String issue(Account account, String refreshToken) {
        Session s = new Session();
        s.account = account;
        s.refreshToken = refreshToken;
        s.expires = System.currentTimeMillis() + tokenTtlMillis;
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessToken, s);
        state.tokens.put(accessToken, account.operatorNo);
        return accessToken;
    }

    /** The session of the call's access token: O2053 without a valid one, O2051 once it ran out. */
    private Session session(Gateway.Call call) throws Gateway.Fail {
        String token = call.header("accessToken");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new Gateway.Fail("O2053", "please log in");
        if (System.currentTimeMillis() > s.expires) throw new Gateway.Fail("O2051", "access token expired");
        return s;
    }

    private Object refresh(Gateway.Call call) throws Exception {
        String refreshToken = text(call.json(), "refreshToken");
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().refreshToken.equals(refreshToken)) {
                sessions.remove(e.getKey());
                state.tokens.remove(e.getKey());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accessToken", issue(e.getValue().account, refreshToken));
                return data;
            }
        }
        throw new Gateway.Fail("O2052", "login expired, please log in again");
    }

    private Object infoGet(Gateway.Call call) throws Exception {
        Account a = session(call).account;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("operatorNo", a.operatorNo);
        info.put("loginName", a.loginName);
        info.put("operatorType", a.operatorType);
        for (String key : PROFILE) info.put(key.equals("nickname") ? "nickName" : key, a.profile.getOrDefault(key, ""));
        info.put("tags", new ArrayList<>());
        return info;
    }

    private Object infoModify(Gateway.Call call) throws Exception {
        Account a = session(call).account;
        JsonObject body = call.json();
        for (String key : PROFILE) {
            if (body.has(key) && !body.get(key).isJsonNull()) a.profile.put(key, body.get(key).getAsString());
        }
        return "";
    }

    private Object logout(Gateway.Call call) throws Exception {
        session(call);
        String token = call.header("accessToken");
        sessions.remove(token);
        state.tokens.remove(token);
        return "";
    }

    private Object ticket(Gateway.Call call) throws Exception {
        Session s = session(call);
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, s.account.operatorNo);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uploadTicket", ticket);
        return data;
    }

    /** Stores the files of a multipart upload that carries a valid ticket, and answers their URLs. */
    private Object upload(Gateway.Call call) throws Exception {
        session(call);
        List<Gateway.Part> parts = call.parts();
        String ticket = null;
        for (Gateway.Part p : parts) {
            if ("uploadTicket".equals(p.name)) ticket = p.text();
        }
        if (ticket == null || tickets.remove(ticket) == null) throw new Gateway.Fail("O3001", "invalid upload ticket");
        List<Map<String, Object>> results = new ArrayList<>();
        for (Gateway.Part p : parts) {
            if (!"files".equals(p.name)) continue;
            String name = UUID.randomUUID() + "-" + (p.filename == null ? "file" : p.filename);
            gateway.files.put(name, p.data);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("url", gateway.filesUrl() + name);
            results.add(r);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uploadResultDTOList", results);
        return data;
    }

    /** No translation service here: the text comes back tagged with the target language, "[km] text". */
    private Object translation(Gateway.Call call) {
        JsonObject body = call.json();
        Map<String, Object> translated = new LinkedHashMap<>();
        translated.put("translatedText", "[" + text(body, "target") + "] " + text(body, "q"));
        List<Object> translations = new ArrayList<>();
        translations.add(translated);
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("translations", translations);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", inner);
        return data;
    }

    /** The release the settings name, offered as a normal ("coerce") update. */
    private Object appConfig(Gateway.Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageLink", System.getProperty("backend.appLink", ""));
        data.put("publicVersion", System.getProperty("backend.appVersion", "1.0.0"));
        data.put("versionInfo", System.getProperty("backend.appVersionInfo", ""));
        data.put("updateModel", "coerce");
        return data;
    }
}
