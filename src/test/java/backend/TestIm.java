package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.OnlineRequest;
import com.chaos.rpc.RpcService;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.SocketForegroundService;
import im.manager.IMServiceManager;
import im.manager.UserManager;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The IM as a logged-in user sees it, on the shared test backend, and the other party of a single chat. */
public final class TestIm {
    public final Backend backend;
    public final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<SocketForegroundService> service;

    /** Logs operatorNo in as the app does, starts the socket service the login asks for, and stores a chat with peer. */
    public TestIm(String operatorNo, long chatId, String peer, String peerName) throws Exception {
        backend = TestBackend.get();
        // the app (BaseApplication) has set the IM up for TestBackend's address; a second init would
        // register its activity callbacks twice, and every message would raise two popups
        backend.state.tokens.put("tok-" + operatorNo, operatorNo);
        List<String> login = new CopyOnWriteArrayList<>();
        IMServiceManager.initWONOWImUserInfo("dev1", "tok-" + operatorNo, "driver", operatorNo); // as MainActivity's imLogin
        UserManager.getInstance().loginLIMIIM("tok-" + operatorNo, "driver", operatorNo, "dev1", RpcService.Project.GO_NOW_DRIVER, new IMCallback<ResponseBean<UserInfo>>() {
            public void onSucc(ResponseBean<UserInfo> response) { login.add("succ"); }
            public void onFail(String error) { login.add(error); }
            public void onError(String error) { login.add(error); }
        });
        service = Robolectric.buildService(SocketForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> login.contains("succ"));
        WNChat row = new WNChat();
        row.type = 1;
        row.chatId = String.valueOf(chatId);
        row.peerId = peer;
        row.nickname = peerName;
        db(() -> { RoomDBHelper.getDatabaseInstance(app).getWNChatDto().insertChat(row); return null; });
    }

    /** Points the HTTP layer and the IM at a backend of a test's own, as BaseApplication does for the shared one. */
    public static void imOn(Backend backend) {
        Application app = RuntimeEnvironment.getApplication();
        RpcService.init(app, "http://127.0.0.1:" + backend.gateway.port() + "/gateway_web/", RpcService.Project.GO_NOW_DRIVER,
                RpcService.Channel.Portal, RpcService.Lang.EN_US);
        IMServiceManager.setWONOWImConfig(IMServiceManager.ENV_CONFIG_PRO, RpcService.Project.GO_NOW_DRIVER, false, true);
        IMServiceManager.LIMI_TCP_IP = "127.0.0.1";
        IMServiceManager.LIMI_TCP_PORT = backend.tcp.port();
        new IMServiceManager().init(app);
    }

    public void logout() {
        top.maxim.im.message.view.ChatBaseActivity.mInstacn = null; // as the screen's onDestroy, which finish() doesn't run here
        UserManager.getInstance().loginOutLIMIIM();
        service.destroy();
    }

    public static void idleUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Room refuses the main thread. */
    public static <T> T db(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The other party, speaking the same frames, sends one message to to; back once the app has stored it. */
    public void peerSends(String from, String to, long chatId, long messageId, int category, String content) throws Exception {
        peerSends(from, to, chatId, category, content, messageId);
    }

    /** The same, one message per id, back to back on one connection; back once the app has stored them all. */
    public void peerSends(String from, String to, long chatId, int category, String content, long... messageIds) throws Exception {
        backend.state.tokens.put("tok-" + from, from);
        try (Socket s = new Socket("127.0.0.1", backend.tcp.port())) {
            TcpSide.frame(TcpSide.APP_SEND, TcpSide.AUTH, from).setBody(OnlineRequest.newBuilder().setToken("tok-" + from).setLoginName(from)
                    .build().toByteString()).build().writeDelimitedTo(s.getOutputStream());
            Command.parseDelimitedFrom(s.getInputStream());
            for (long messageId : messageIds) {
                TcpSide.frame(TcpSide.APP_SEND, TcpSide.SINGLE_CHAT, from).setBody(C2cMessageSendRequest.newBuilder().setMessageId(messageId)
                        .setFromOperatorNo(from).setToOperatorNo(to).setChatId(chatId).setContent(content).setCategory(category)
                        .build().toByteString()).build().writeDelimitedTo(s.getOutputStream());
                Command.parseDelimitedFrom(s.getInputStream());
            }
        }
        for (long messageId : messageIds) {
            idleUntil(() -> db(() -> RoomDBHelper.getDatabaseInstance(app).getWNIMMessageDto().findMessageById(chatId, messageId)) != null);
        }
    }
}
