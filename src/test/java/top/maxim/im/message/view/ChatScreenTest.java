/*
 * Robolectric tests that open the chat screens the way the app does, after a real login to the
 * test backend over TCP. They check history paging, read receipts, send status and resend, order
 * cards exchanged with the Dart side over a method channel, and translation. login() signs in as
 * op1, starts the socket service the login asks for and waits for success; logout() signs out,
 * waits for the connection to drop and destroys the service. The static helpers share backend and
 * app: peer() connects a second authenticated client, say() sends its texts and waits for the
 * server acknowledgement, openSingle() opens a chat through ChatManager, and rows() and rowView()
 * read the screen's list.
 */
package top.maxim.im.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenvenia.im.tcp.LIMIIMClientTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.TestIm;
import backend.Backend;
import backend.TcpSide;
import backend.TestBackend;
import com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.OnlineRequest;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.SocketForegroundService;
import com.zenvenia.android.driver.Dart;
import com.zenvenia.android.driver.Host;
import com.zenvenia.android.driver.MainActivity;
import io.flutter.plugin.common.MethodCall;
import im.manager.ChatManager;
import im.manager.IMServiceManager;
import im.manager.UserManager;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import top.maxim.im.message.adapter.ChatMessageAdapter;
import top.maxim.im.message.itemholder.MessageItemBaseView;
import top.maxim.im.message.itemholder.MessageItemText;

/** The chat screens as the app opens them, logged in to the backend stand-in, the peer a second client. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatScreenTest {
    /**
     * Static so the static helpers can reach them. Both are reassigned in each login().
     */
    static Backend backend;
    static Application app;
    /**
     * The socket service started by the login, kept so that logout() can destroy it.
     */
    private ServiceController<SocketForegroundService> service;

    /** A second party, authenticated as operatorNo, speaking the app's frames. */
    static Socket peer(String operatorNo) throws Exception {
        // Registers a token that the backend maps to operatorNo, so the AUTH frame's OnlineRequest
        // is accepted.
        backend.state.tokens.put("tok-" + operatorNo, operatorNo);
        Socket s = new Socket("127.0.0.1", backend.tcp.port());
        TcpSide.frame(TcpSide.APP_SEND, TcpSide.AUTH, operatorNo)
                .setBody(OnlineRequest.newBuilder().setToken("tok-" + operatorNo).setLoginName(operatorNo).build().toByteString()).build()
                .writeDelimitedTo(s.getOutputStream());
        // Blocks until the backend's first reply and requires it to be an AUTH frame. The caller
        // owns the socket and closes it.
        assertEquals(TcpSide.AUTH, Command.parseDelimitedFrom(s.getInputStream()).getBizType());
        return s;
    }

    /** The peer sends a text into a chat and reads the server's answer; returns its sequence. */
    static void say(Socket peer, int bizType, String from, String to, long chatId, long messageId, String content) throws Exception {
        // Sends a C2cMessageSendRequest of category 1 with the given ids and JSON content,
        // length-delimited on the socket's stream.
        TcpSide.frame(TcpSide.APP_SEND, bizType, from).setBody(C2cMessageSendRequest.newBuilder().setMessageId(messageId)
                .setFromOperatorNo(from).setToOperatorNo(to).setChatId(chatId).setContent(content).setCategory(1)
                .build().toByteString()).build().writeDelimitedTo(peer.getOutputStream());
        // Reads and drops every frame until one whose message type is SERVER_ACK. The call blocks
        // if no acknowledgement ever comes, so when say returns the backend has taken the message.
        while (Command.parseDelimitedFrom(peer.getInputStream()).getMessageType() != TcpSide.SERVER_ACK) { }
    }

    /** The rows that the screen's list holds, oldest first. */
    static ChatMessageAdapter rows(Activity screen) {
        // The cast assumes the chat list's adapter is a ChatMessageAdapter.
        return (ChatMessageAdapter) ((RecyclerView) screen.findViewById(R.id.im_chat_list)).getAdapter();
    }

    static View rowView(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.im_chat_list);
        // Scrolls, then idles the main looper so the list lays itself out. findViewByPosition
        // returns null for a position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Logs in as the app does ("op1") and starts the socket service that the login asks for. */
    @Before
    public void login() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // the app (BaseApplication) has set the IM up for TestBackend's address; a second init would
        // register its activity callbacks twice, and every message would raise two popups
        backend.state.tokens.put("tok-op1", "op1");
        List<String> login = new CopyOnWriteArrayList<>();
        UserManager.getInstance().loginLIMIIM("tok-op1", "driver1", "op1", "dev1", RpcService.Project.GO_NOW_DRIVER, new IMCallback<ResponseBean<UserInfo>>() {
            public void onSucc(ResponseBean<UserInfo> response) { login.add("succ"); }
            public void onFail(String error) { login.add("fail"); }
            public void onError(String error) { login.add("error"); }
        });
        // The login asks for SocketForegroundService. Its intent is taken from the application's
        // started services, and the service is created and given one start command (flags 0, start
        // id 1).
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SocketForegroundService.class, started).create().startCommand(0, 1);
        // The login reports through the callback; only succ ends the wait.
        idleUntil(() -> login.contains("succ"));
    }

    @After
    public void logout() throws Exception {
        ChatBaseActivity.mInstacn = null; // as the screen's onDestroy, which these tests don't run
        UserManager.getInstance().loginOutLIMIIM();
        // Waits for the client to report the connection gone before the service is destroyed.
        idleUntil(() -> !LIMIIMClient.INSTANCE.getMConnectionSuccess());
        service.destroy();
    }

    /** Opens a single chat with op2 as the conversation list does; the screen the app starts. */
    static ChatSingleActivity openSingle(long chatId, long lastMessageId, long lastSequence) {
        // The conversation's last message, from op2 to op1 with category 1. It carries
        // lastMessageId and lastSequence as the chat's newest known message and sequence.
        WNIMOfflineMsgBean last = new WNIMOfflineMsgBean(lastMessageId, "op2", "op1", chatId, 1, "{}", 1, lastSequence, System.currentTimeMillis());
        // Opens the chat as the conversation list does. The screen's start is only recorded, so
        // the intent is taken below and the activity is built with setup().
        ChatManager.getInstance().openMessageSingleLIMIIM(app, String.valueOf(chatId), "op2", "op2", null, "Dara",
                "", last, 0, "", true, null, null, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null here means ChatManager started no activity.
        assertNotNull(intent);
        return Robolectric.buildActivity(ChatSingleActivity.class, intent).setup().get();
    }

    @Test
    public void singleChatOpensWithThePeersNameAndHistoryNewestLastAndLoadsOlderOnScrollUp() throws Exception {
        try (Socket op2 = peer("op2")) {
            // Sixty texts, m1 to m60, with message ids 910101 to 910160, all sent before the chat
            // opens. The socket closes once the loop ends.
            for (int i = 1; i <= 60; i++) say(op2, TcpSide.SINGLE_CHAT, "op2", "op1", 9101, 910100 + i, "{\"text\":\"m" + i + "\"}");
        }
        // all 60 pushes stored before the chat is opened (a page read while they are still arriving is shorter)
        idleUntil(() -> TestIm.db(() -> com.zenvenia.im.db.RoomDBHelper.getDatabaseInstance(app).getWNIMMessageDto().findMessageByChatId(9101L, 100)).size() == 60);
        // The last message is 910160 at sequence 60.
        ChatSingleActivity screen = openSingle(9101, 910160, 60);
        assertEquals("Dara", ((TextView) screen.findViewById(R.id.im_chat_title)).getText().toString());
        // The first page holds 50 rows, the newest 50 of 60. So row 0 is 910111, the 11th message,
        // and row 49 is 910160.
        idleUntil(() -> rows(screen).getItemCount() == 50);
        assertEquals(910160L, (long) rows(screen).getItem(49).messageId);
        assertEquals(910111L, (long) rows(screen).getItem(0).messageId);

        RecyclerView list = screen.findViewById(R.id.im_chat_list);
        // Scrolls far up again on every poll, until the 10 older messages have been loaded in
        // front and all 60 rows are listed.
        idleUntil(() -> {
            list.scrollBy(0, -10000);
            return rows(screen).getItemCount() == 60;
        });
        assertEquals(910101L, (long) rows(screen).getItem(0).messageId);
        assertEquals(910160L, (long) rows(screen).getItem(59).messageId);
    }

    @Test
    public void aTextFromThePeerAppearsInTheOpenScreenAndIsAcknowledgedAsReadWhenTheScreenIsLeft() throws Exception {
        try (Socket op2 = peer("op2")) {
            say(op2, TcpSide.SINGLE_CHAT, "op2", "op1", 9107, 910701, "{\"text\":\"first\"}");
            ChatSingleActivity screen = openSingle(9107, 910701, 1);
            // Opening the screen is expected to bring op1's read position on the backend to 1.
            idleUntil(() -> backend.state.chats.get(9107L).read.getOrDefault("op1", 0L) == 1);
            // A second text, sent while the screen is open, is appended as row 1.
            say(op2, TcpSide.SINGLE_CHAT, "op2", "op1", 9107, 910702, "{\"text\":\"second\"}");
            idleUntil(() -> rows(screen).getItemCount() == 2);
            assertEquals(910702L, (long) rows(screen).getItem(1).messageId);
            // Pausing the screen is expected to bring op1's read position on the backend to 2.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            idleUntil(() -> backend.state.chats.get(9107L).read.getOrDefault("op1", 0L) == 2);
        }
    }

    @Test
    public void typedTextIsSendingThenSentAndAFailedOneIsResentByATapOnItsMark() throws Exception {
        // A fresh chat with no last message: messageId and sequence are 0.
        ChatSingleActivity screen = openSingle(9102, 0, 0);
        ((EditText) screen.findViewById(R.id.im_chat_input)).setText("hello");
        screen.findViewById(R.id.im_chat_send).performClick();
        idleUntil(() -> rows(screen).getItemCount() == 1);
        // Kept to compare its chatId with the resent message at the end.
        WNIMMessage sent = rows(screen).getItem(0);
        idleUntil(() -> rows(screen).getItem(0).sendStatus == SendStatus.SUCCESS.getValue());
        // A successfully sent row hides the failure mark.
        assertEquals(View.GONE, rowView(screen, 0).findViewById(R.id.img_sendfail).getVisibility());

        // Swaps the backend's single-chat handler for one that never answers, so the next send
        // gets no acknowledgement and ends as FAIL. The finally block restores the real handler
        // even when a wait or assertion throws.
        TcpSide.Handler chat = backend.tcp.handler(TcpSide.SINGLE_CHAT);
        backend.tcp.handle(TcpSide.SINGLE_CHAT, (conn, command) -> { });
        try {
            ((EditText) screen.findViewById(R.id.im_chat_input)).setText("again");
            screen.findViewById(R.id.im_chat_send).performClick();
            idleUntil(() -> rows(screen).getItemCount() == 2);
            // While unanswered, the row shows its sending mark.
            assertEquals(View.VISIBLE, rowView(screen, 1).findViewById(R.id.img_sending).getVisibility());
            idleUntil(() -> rows(screen).getItem(1).sendStatus == SendStatus.FAIL.getValue());
        } finally {
            backend.tcp.handle(TcpSide.SINGLE_CHAT, chat);
        }
        View failMark = rowView(screen, 1).findViewById(R.id.img_sendfail);
        assertEquals(View.VISIBLE, failMark.getVisibility());
        // A tap on the failure mark resends the same row. The count stays at 2, and with the real
        // handler back, row 1 turns SUCCESS.
        failMark.performClick();
        idleUntil(() -> rows(screen).getItem(1).sendStatus == SendStatus.SUCCESS.getValue());
        assertEquals(View.GONE, rowView(screen, 1).findViewById(R.id.img_sendfail).getVisibility());
        // Row 1 still holds the text "again", in the same chat as the first message.
        assertEquals("again", new org.json.JSONObject(rows(screen).getItem(1).content).getString("text"));
        assertEquals(sent.chatId, rows(screen).getItem(1).chatId);
    }

    @Test
    public void orderCardsFromTheDartSideAreOfferedSentAsCardsAndLoadMoreAndATapOnTheCardReachTheDartSide() throws Exception {
        // with auto translation a single chat shows one's own cards as their text
        IMServiceManager.mIsAutoTranslate = false;
        // Host and Dart are the two ends of the MainActivity method channel. dart receives the
        // calls the screen makes, and last() returns the most recent one.
        Host host = new Host();
        Dart dart = new Dart();
        host.dart().setDartHandler(MainActivity.CHANNEL, dart);
        ChatSingleActivity screen = openSingle(9104, 0, 0);
        // Three cards, A1 to A3, with more to come (hasLoadMore) and replacing whatever the list
        // showed (hasDelete).
        cards(host, true, true, "A1", "A2", "A3");
        RecyclerView orders = screen.findViewById(R.id.im_chat_order_list);
        // idleFor runs main-thread work due within the next 100 ms, so the card list's pending
        // work runs before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, orders.getVisibility());
        // scrolled to its end, the list asks the Dart side for more, which hands the next page over
        orders.scrollBy(0, 10000);
        assertEquals("orderLoadMore", ((MethodCall) dart.last()).method);
        List<String> told = new java.util.ArrayList<>();
        // Registered after the first page, so it only sees what the next page adds.
        orders.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) { told.add(positionStart + "+" + itemCount); }
        });
        cards(host, false, false, "A4");
        // A4 arrives without hasDelete and is appended: one item inserted at position 3, behind
        // the three shown.
        assertEquals(List.of("3+1"), told);
        orders.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View last = orders.getLayoutManager().findViewByPosition(3);
        assertEquals("Store A4", ((TextView) last.findViewById(R.id.txt_name_order)).getText().toString());
        // The last card shows the no-more marker, since this page came with hasLoadMore false.
        assertEquals(View.VISIBLE, last.findViewById(R.id.txt_order_no_more).getVisibility());

        orders.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Send on position 1, card A2, puts it into the chat as a card message.
        orders.getLayoutManager().findViewByPosition(1).findViewById(R.id.txt_order_send).performClick();
        idleUntil(() -> rows(screen).getItemCount() == 1 && rows(screen).getItem(0).sendStatus == SendStatus.SUCCESS.getValue());
        assertEquals(com.zenvenia.im.tcp.MessageRequest.Category.SHOP_CARD.getValue(), (int) rows(screen).getItem(0).category);
        View card = rowView(screen, 0).findViewById(R.id.cl_card_order);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Store A2", ((TextView) card.findViewById(R.id.txt_name_order)).getText().toString());
        // Tapping the card in the chat calls messageCardClick on the Dart side, with the card's
        // link as argument.
        card.performClick();
        MethodCall tap = (MethodCall) dart.last();
        assertEquals("messageCardClick", tap.method);
        assertEquals("https://shop/A2", tap.argument("link"));
        // Sets the static flag back to true, the value the translation test also restores.
        IMServiceManager.mIsAutoTranslate = true;
    }

    /** The Dart side hands order cards over, as JSON (hasDelete: in place of those shown). */
    static void cards(Host host, boolean hasLoadMore, boolean hasDelete, String... orderNos) {
        List<String> cards = new java.util.ArrayList<>();
        for (String no : orderNos) {
            cards.add("{\"type\":\"order\",\"data\":{\"storeLogo\":\"http://127.0.0.1/logo.png\",\"storeName\":\"Store " + no
                    + "\",\"orderStatusDesc\":\"paid\",\"goodsIcon\":\"\",\"goodsDesc\":\"noodles " + no + "\",\"orderTime\":\"12:00\",\"total\":\"$3\",\"link\":\"https://shop/" + no + "\"}}");
        }
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        // cards goes over as a single JSON array string, not as a list.
        args.put("cards", "[" + String.join(",", cards) + "]");
        args.put("hasLoadMore", hasLoadMore);
        args.put("hasDelete", hasDelete);
        // Invoked from the Dart end of the channel. The reply goes to a new Dart instance that the
        // test never reads.
        host.dart().invokeMethod(MainActivity.CHANNEL, "orderCards", args, new Dart());
    }

    @Test
    public void receivedTextIsTranslatedOnATapOrAtOnceWhenAutoAndTheTranslationIsCached() throws Exception {
        // the Dart side switches auto translation off and on
        Host host = new Host();
        // Auto translation is switched off, so the first text is translated only on a tap.
        host.dart().invokeMethod(MainActivity.CHANNEL, "voiceCallSettings", java.util.Map.of("autoTranslate", false), new Dart());
        try (Socket op2 = peer("op2")) {
            say(op2, TcpSide.SINGLE_CHAT, "op2", "op1", 9105, 910501, "{\"text\":\"hello\"}");
            ChatSingleActivity screen = openSingle(9105, 910501, 1);
            idleUntil(() -> rows(screen).getItemCount() == 1);
            TextView text = rowView(screen, 0).findViewById(R.id.txt_message);
            assertEquals("hello", text.getText().toString());
            // Before translation, the row offers the see-a-translation label.
            assertEquals(app.getString(R.string.see_a_translation),
                    ((TextView) rowView(screen, 0).findViewById(R.id.tv_translate_original)).getText().toString());
            rowView(screen, 0).findViewById(R.id.tv_translate_original).performClick();
            // The translation replaces the text in txt_message. The test only checks that it ends
            // with "] hello".
            idleUntil(() -> text.getText().toString().endsWith("] hello"));
            assertEquals(View.VISIBLE, rowView(screen, 0).findViewById(R.id.tv_translated).getVisibility());
            // The shown translation is cached in the adapter's static mTransMap, keyed by the
            // message id as a string.
            assertEquals(text.getText().toString(), ChatMessageAdapter.mTransMap.get("910501"));
            // It is also stored in the database under the chat, the message and the English
            // language code.
            idleUntil(() -> TestIm.db(() -> com.zenvenia.im.db.RoomDBHelper.getDatabaseInstance(app)
                    .getWNIMMessageTranslateDto().findMessageById(9105, 910501, com.chaos.rpc.BaseLoader.Companion.getInstance().getLang_en())) != null);

            // Auto translation is switched back on for the next message.
            host.dart().invokeMethod(MainActivity.CHANNEL, "voiceCallSettings", java.util.Map.of("autoTranslate", true), new Dart());
            say(op2, TcpSide.SINGLE_CHAT, "op2", "op1", 9105, 910502, "{\"text\":\"bye\"}");
            idleUntil(() -> rows(screen).getItemCount() == 2);
            // Translated at once, without a tap. The original stays in txt_message, and the
            // translation goes into tv_translate_original.
            idleUntil(() -> ChatMessageAdapter.mTransMap.containsKey("910502"));
            View row = rowView(screen, 1);
            assertEquals("bye", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
            idleUntil(() -> ((TextView) row.findViewById(R.id.tv_translate_original)).getText().toString().endsWith("] bye"));
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_translate_original).getVisibility());
        } finally {
            // mIsAutoTranslate is a static flag, restored here so later tests start with auto
            // translation on.
            IMServiceManager.mIsAutoTranslate = true;
        }
    }

    @Test
    public void aRowShowingAnotherMessageBeforeItsTranslationArrivesKeepsItUnderTheMessageItWasAskedFor() throws Exception {
        ChatSingleActivity screen = openSingle(9106, 910601, 1);
        // A text item bound by hand instead of through the adapter, with the screen's adapter
        // passed in. The row is added to the content view so that it is attached.
        MessageItemText item = new MessageItemText(screen, null, MessageItemBaseView.ITEM_LEFT, rows(screen));
        View row = item.obtainView(new FrameLayout(screen));
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(row);
        // Binding 910698 starts a translation request for "hello".
        item.bindData(received(910698, "{\"text\":\"hello\"}"));
        // recycled for a text in our own language, which needs no translation
        item.bindData(received(910699, "{\"text\":\"bye\",\"ex\":\"{\\\"language\\\":\\\"en-US\\\"}\"}"));
        // Waits for whichever translation key appears first; only 910698 needed one.
        idleUntil(() -> ChatMessageAdapter.mTransMap.containsKey("910698") || ChatMessageAdapter.mTransMap.containsKey("910699"));
        // The translation is filed under 910698, the message it was asked for, even though the row
        // now shows 910699.
        assertTrue(String.valueOf(ChatMessageAdapter.mTransMap.get("910698")).endsWith("] hello"));
        assertEquals("bye", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        // The en-US language in ex needs no translation, so no translation label shows.
        assertEquals(View.GONE, row.findViewById(R.id.tv_translate_original).getVisibility());
    }

    /**
     * Builds a message from op2 in chat 9106 with chatType 1, matching the screen opened in that
     * test.
     */
    private static WNIMMessage received(long messageId, String content) {
        WNIMMessage m = new WNIMMessage();
        m.messageId = messageId;
        m.chatId = 9106L;
        m.chatType = 1;
        m.fromOperatorNo = "op2";
        m.toOperatorNo = "op1";
        m.content = content;
        m.timestamp = System.currentTimeMillis();
        return m;
    }
}
