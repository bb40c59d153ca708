/*
 * Drives the app's IM client end to end under Robolectric, with a real TCP socket to an in-process
 * Backend that exchanges length-delimited protobuf Command frames. Each test logs in through
 * UserManager, then builds SocketForegroundService from the Intent that the login queued, because
 * Robolectric only records service starts. Assertions watch both sides: the backend's online
 * connections, heartbeats and stored chats, and the app's Room rows and callbacks. Work lands on
 * the main looper and on socket threads, so every wait goes through idleUntil, which polls while
 * moving the looper clock forward. Teardown logs out and waits for the client to drop its
 * connection before stopping the backend.
 */
package com.zenvenia.im.tcp;

import backend.TestIm;

import static backend.TestIm.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import backend.Backend;
import backend.TcpSide;
import com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.MessageSendResponse;
import com.chaos.keep.alive.common.protobuf.OnlineRequest;
import com.chaos.rpc.RpcService;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.common.IMEvent;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.db.WNIMMessage;
import im.manager.IMServiceManager;
import im.manager.UserManager;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** IM login, send and receive through the app's own classes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LIMIIMClientTest {
    /**
     * A new Backend for each test, since JUnit 4 makes a new test instance per test method.
     */
    private final Backend backend = new Backend();
    /**
     * Login outcomes in arrival order; a thread-safe list so a callback can add while idleUntil
     * reads it from the test thread.
     */
    private final List<String> login = new CopyOnWriteArrayList<>();
    private Application app;
    /**
     * Set only by login(); it stays null in a test that never logs in, and stop() checks for that.
     */
    private ServiceController<SocketForegroundService> service;

    /** Runs the main looper, its clock 100 ms on per turn, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws Exception {
        // At most 500 turns, each a 20 ms sleep plus 100 ms of looper time: about 10 s of wall
        // time and 50 s of simulated time before giving up. The sleep lets socket threads make
        // progress, and the clock step lets delayed posts such as heartbeats and ack timeouts
        // fire.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }


    /**
     * Reads through TestIm.db; tests compare the result with null to wait for a row to be written.
     */
    private WNIMMessage row(long chatId, long messageId) {
        return db(() -> RoomDBHelper.getDatabaseInstance(app).getWNIMMessageDto().findMessageById(chatId, messageId));
    }

    /** Logs in as the app does and starts the socket service that the login asks for. */
    private void login(String token) {
        // The token varies per test and the other identity fields are fixed to op1. Each outcome
        // becomes a string, so tests can wait for "succ" or match an exact error text such as
        // "error invalid token".
        UserManager.getInstance().loginLIMIIM(token, "driver1", "op1", "dev1", RpcService.Project.GO_NOW_DRIVER, new IMCallback<ResponseBean<UserInfo>>() {
            public void onSucc(ResponseBean<UserInfo> response) { login.add("succ"); }
            public void onFail(String error) { login.add("fail"); }
            public void onError(String error) { login.add("error " + error); }
        });
        // The login asks for the socket service, and Robolectric only records that request.
        // Without building the service from this Intent, no TCP connection would open;
        // startCommand(0, 1) delivers the start with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        service = Robolectric.buildService(SocketForegroundService.class, started).create().startCommand(0, 1);
    }

    /** A second party speaking the same frames: authenticates as op2. */
    private Socket peer() throws Exception {
        // Registers tok-2 for op2 so the backend accepts this AUTH frame.
        backend.state.tokens.put("tok-2", "op2");
        Socket s = new Socket("127.0.0.1", backend.tcp.port());
        TcpSide.frame(TcpSide.APP_SEND, TcpSide.AUTH, "op2")
                .setBody(OnlineRequest.newBuilder().setToken("tok-2").setLoginName("p2").build().toByteString()).build()
                .writeDelimitedTo(s.getOutputStream());
        // Blocks on the AUTH reply before returning, so anything the caller writes next goes over
        // an authenticated connection.
        assertEquals(TcpSide.AUTH, Command.parseDelimitedFrom(s.getInputStream()).getBizType());
        return s;
    }

    /**
     * A single-chat text in chat 77 from op1 to op2. The text is placed into the JSON content
     * without escaping, so callers pass plain words only.
     */
    private static MessageRequest text(long messageId, String text) {
        MessageRequest request = new MessageRequest();
        request.setMessageId(messageId);
        request.setChatId(77);
        request.setFromOperatorNo("op1");
        request.setToOperatorNo("op2");
        request.setContent("{\"text\":\"" + text + "\"}");
        return request;
    }

    @Before
    public void start() throws Exception {
        // The TCP port is not fixed here; tests read it back from backend.tcp.port().
        backend.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        TestIm.imOn(backend);
        // Only tok-1 maps to op1, so any other token, such as "wrong", is refused by the backend.
        backend.state.tokens.put("tok-1", "op1");
    }

    @After
    public void stop() throws Exception {
        // Order matters: logout, wait for the flag, destroy the service, then stop the backend.
        // Stopping the backend while connected would look like a dropped connection, which the
        // client answers by reconnecting, as the last test shows.
        UserManager.getInstance().loginOutLIMIIM();
        // After a failed login the flag is already false, so this wait returns at once.
        idleUntil(() -> !LIMIIMClient.INSTANCE.getMConnectionSuccess());
        // the system ends the service that the logout stopped
        if (service != null) service.destroy();
        backend.stop();
    }

    @Test
    public void loginAuthenticatesAndKeepsTheConnectionUntilLogout() throws Exception {
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        assertNotNull(backend.tcp.online("op1"));
        // The backend's heartbeat counter only rises if the client keeps sending while idleUntil
        // moves looper time forward.
        idleUntil(() -> backend.tcp.online("op1").heartbeats.get() > 0);

        UserManager.getInstance().loginOutLIMIIM();
        // Logging out must also close the server-side connection, not just the client's flag.
        idleUntil(() -> backend.tcp.online("op1") == null);
    }

    @Test
    public void badTokenEndsInTheAuthFailurePath() throws Exception {
        List<String> failed = new CopyOnWriteArrayList<>();
        // Fires when authentication fails; it is cleared at the end so it cannot react to later
        // tests.
        IMSocketService.Companion.setAuthListener(() -> failed.add("auth"));
        login("wrong");
        idleUntil(() -> failed.contains("auth"));
        assertTrue(login.contains("error invalid token"));
        assertFalse(LIMIIMClient.INSTANCE.getMConnectionSuccess());
        assertNull(backend.tcp.online("op1"));
        IMSocketService.Companion.setAuthListener(null);
    }

    @Test
    public void textIsStoredSendingThenAckedWithTheServersSequenceOrFailsWithoutAnAck() throws Exception {
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        List<String> acks = new CopyOnWriteArrayList<>();
        // Packs id, status and sequence into one string so a single contains() checks all three.
        LIMIIMClient.INSTANCE.setAckMessageCallback((bizType, m) -> acks.add(m.messageId + ":" + m.sendStatus + ":" + m.sequence));

        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(text(301, "hi"));
        // The first message stored in chat 77 gets sequence 1 from the backend.
        idleUntil(() -> acks.contains("301:" + SendStatus.SUCCESS.getValue() + ":1"));
        assertEquals(SendStatus.SUCCESS.getValue(), row(77, 301).sendStatus);
        assertEquals(1L, (long) row(77, 301).sequence);

        // the server takes the next one but never answers: no ack within the timeout -> failed
        TcpSide.Handler chat = backend.tcp.handler(TcpSide.SINGLE_CHAT);
        backend.tcp.handle(TcpSide.SINGLE_CHAT, (conn, command) -> { });
        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(text(302, "again"));
        idleUntil(() -> row(77, 302) != null);
        // The row is written as SENDING before any answer, so a pending message is visible in the
        // cache.
        assertEquals(SendStatus.SENDING.getValue(), row(77, 302).sendStatus);
        // With no answer, the client's ack timeout (reached through simulated time) reports FAIL
        // with sequence 0.
        idleUntil(() -> acks.contains("302:" + SendStatus.FAIL.getValue() + ":0"));
        assertEquals(SendStatus.FAIL.getValue(), row(77, 302).sendStatus);

        // resent once the server answers again: success with the chat's next sequence
        backend.tcp.handle(TcpSide.SINGLE_CHAT, chat);
        // The same message id 302 is sent again once the real handler is back.
        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(text(302, "again"));
        idleUntil(() -> acks.contains("302:" + SendStatus.SUCCESS.getValue() + ":2"));
        // The silent handler stored nothing, so the resend is the chat's second message: sequence
        // 2, two messages held.
        assertEquals(2, backend.state.chats.get(77L).messages.size());
        // the stored row keeps the server's time, not that of the failed first try
        assertEquals(backend.state.chats.get(77L).messages.get(1).timestamp, (long) row(77, 302).timestamp);
    }

    @Test
    public void pushedMessageIsStoredCountedUnreadAndHandedToThePushCallbacks() throws Exception {
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        List<String> pushes = new CopyOnWriteArrayList<>();
        // Each push is recorded as bizType:messageId:content so the wait below can match all
        // three.
        IMEvent.getInstance().addPushMessageCallbacks((bizType, m) -> pushes.add(bizType + ":" + m.messageId + ":" + m.content));
        try (Socket op2 = peer()) {
            TcpSide.frame(TcpSide.APP_SEND, TcpSide.SINGLE_CHAT, "op2").setBody(C2cMessageSendRequest.newBuilder().setMessageId(401)
                    .setFromOperatorNo("op2").setToOperatorNo("op1").setChatId(88).setContent("{\"text\":\"yo\"}").setCategory(1)
                    .build().toByteString()).build().writeDelimitedTo(op2.getOutputStream());
            // The sender reads its own send response; as the first message in chat 88 it carries
            // sequence 1.
            Command ack = Command.parseDelimitedFrom(op2.getInputStream());
            assertEquals(1, MessageSendResponse.parseFrom(ack.getBody()).getSequence());
            // The expected bizType the client reports for this single-chat push is 9.
            idleUntil(() -> pushes.contains("9:401:{\"text\":\"yo\"}"));
        }
        WNIMMessage stored = row(88, 401);
        assertEquals("op2", stored.fromOperatorNo);
        assertEquals(1L, (long) stored.sequence);
        assertEquals(SendStatus.SUCCESS.getValue(), stored.sendStatus);
        // A one-element array lets the lambda hand the row it found back to the asserts.
        WNChat[] chat = new WNChat[1];
        // The chat row is written apart from the message row, so it needs its own wait. It is
        // keyed by the string "88" and records op2 as peer with one unread.
        idleUntil(() -> (chat[0] = db(() -> RoomDBHelper.getDatabaseInstance(app).getWNChatDto().findChatById("88"))) != null);
        assertEquals("op2", chat[0].peerId);
        assertEquals(1, chat[0].unReadCount);
    }

    @Test
    public void historyFetchesWhatTheServerHoldsBeyondTheCache() throws Exception {
        try (Socket op2 = peer()) {
            // These three messages are sent before op1 logs in, so nothing reaches op1's cache.
            // Each send response is read, so all three are stored before the socket closes.
            for (long id = 501; id <= 503; id++) {
                TcpSide.frame(TcpSide.APP_SEND, TcpSide.SINGLE_CHAT, "op2").setBody(C2cMessageSendRequest.newBuilder().setMessageId(id)
                        .setFromOperatorNo("op2").setToOperatorNo("op1").setChatId(99).setContent("m" + id).setCategory(1)
                        .build().toByteString()).build().writeDelimitedTo(op2.getOutputStream());
                Command.parseDelimitedFrom(op2.getInputStream());
            }
        }
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        // the chat as the conversation list leaves it: the server's last message, nothing cached
        WNChat chat = new WNChat();
        chat.type = 1;
        chat.chatId = "99";
        chat.peerId = "op2";
        chat.lastMessageId = 503L;
        chat.lastMessageSequence = 3L;
        db(() -> { RoomDBHelper.getDatabaseInstance(app).getWNChatDto().insertChat(chat); return null; });

        List<Object> pages = new CopyOnWriteArrayList<>();
        com.zenvenia.im.util.WNIMDBUtil.findIMMessageList(99L, 50, 20, true, new com.zenvenia.im.util.WNIMDBUtil.GetCallBack() {
            public void result(Object page) { pages.add(page); }
            public void error(String error) { pages.add(error); }
        });
        // The page comes back newest first: index 0 is message 503, and index 2 is sequence 1.
        // Rows fetched from the server are stored with SUCCESS status.
        idleUntil(() -> !pages.isEmpty());
        List<?> page = (List<?>) pages.get(0);
        assertEquals(3, page.size());
        assertEquals(503L, (long) ((WNIMMessage) page.get(0)).messageId);
        assertEquals(1L, (long) ((WNIMMessage) page.get(2)).sequence);
        assertEquals(SendStatus.SUCCESS.getValue(), row(99, 502).sendStatus);
    }

    @Test
    public void anOlderPageIsOldestFirstAlsoWhenTheServerCannotFillIt() throws Exception {
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        // cached messages 3..6 of a chat that the server does not hold: the fetch of 1..2 fails
        db(() -> {
            // Cached sequences 3 to 6 take message ids 603 to 606 in chat 98, which the backend
            // has never seen.
            for (long seq = 3; seq <= 6; seq++) {
                WNIMMessage m = new WNIMMessage();
                m.messageId = 600 + seq;
                m.chatId = 98L;
                m.sequence = seq;
                m.fromOperatorNo = "op2";
                m.toOperatorNo = "op1";
                m.chatType = 1;
                m.category = 1;
                m.content = "m" + seq;
                m.timestamp = seq;
                m.sendStatus = SendStatus.SUCCESS.getValue();
                RoomDBHelper.getDatabaseInstance(app).getWNIMMessageDto().insertMessage(m);
            }
            return null;
        });
        List<Object> pages = new CopyOnWriteArrayList<>();
        // Asking for messages before 606 covers sequences 1 to 5. Only 3, 4 and 5 are cached, and
        // the server fetch for 1 and 2 fails. The result is still those three, oldest first.
        com.zenvenia.im.util.WNIMDBUtil.findIMMessageListBefore(row(98, 606), 50, 20, true, new com.zenvenia.im.util.WNIMDBUtil.GetCallBack() {
            public void result(Object page) { pages.add(page); }
            public void error(String error) { pages.add(error); }
        });
        idleUntil(() -> !pages.isEmpty());
        List<?> page = (List<?>) pages.get(0);
        assertEquals(3, page.size());
        assertEquals(3L, (long) ((WNIMMessage) page.get(0)).sequence);
        assertEquals(5L, (long) ((WNIMMessage) page.get(2)).sequence);
    }

    @Test
    public void droppedConnectionIsReopenedAndAuthenticatedAgain() throws Exception {
        login("tok-1");
        idleUntil(() -> login.contains("succ"));
        TcpSide.Conn first = backend.tcp.online("op1");
        // Closes the server side of the connection; the client has to notice the drop on its own.
        first.close();
        idleUntil(() -> !LIMIIMClient.INSTANCE.getMConnectionSuccess());
        idleUntil(() -> backend.tcp.online("op1") != null && LIMIIMClient.INSTANCE.getMConnectionSuccess());
        // A different connection object proves the client opened a new socket and authenticated
        // again.
        assertNotSame(first, backend.tcp.online("op1"));
    }
}
