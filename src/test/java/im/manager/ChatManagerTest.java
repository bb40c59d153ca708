/*
 * Exercises the im.manager entry points (ChatManager and UserManager) and the chat screen's text
 * row against an in-process Backend. Its State holds tokens, users, chats, orders and customer
 * applies, and its gateway lets a test override the answer for a route path. Each test seeds State
 * directly, calls the app API with an Answers recorder, and waits on it through idleUntil, which
 * drains the main looper between short sleeps. Setup clears the static Room database and the
 * open-screen reference, then logs in as op1 without a callback. Only the group-message test
 * builds the socket service from the Intent that this login queued.
 */
package im.manager;

import backend.TestIm;

import static backend.TestIm.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import backend.Backend;
import backend.Gateway;
import backend.State;
import backend.TcpSide;
import com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.OnlineRequest;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMGroupMemberBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.fenmemex.im.R;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.db.WNIMMessageTranslate;
import com.zenvenia.im.tcp.SocketForegroundService;
import java.net.Socket;
import java.util.List;
import org.robolectric.Robolectric;
import top.maxim.im.message.adapter.ChatMessageAdapter;
import top.maxim.im.message.itemholder.MessageItemBaseView;
import top.maxim.im.message.itemholder.MessageItemText;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatGroupActivity;
import top.maxim.im.message.view.ChatSingleActivity;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The IM jobs that run through im.manager (conversations, opening chats, groups) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    /**
     * A new Backend per test instance. The Room database, in contrast, is static and is cleared in
     * start().
     */
    private final Backend backend = new Backend();
    private Application app;

    /** What an IMCallback was told, in order. */
    static final class Answers<T> implements IMCallback<T> {
        /**
         * Every answer in arrival order. Fail and error answers are stored as "fail x" or "error
         * x" strings so tests can compare exact texts.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        public void onSucc(T t) { got.add(t); }
        public void onFail(String s) { got.add("fail " + s); }
        public void onError(String s) { got.add("error " + s); }

        /** The next answer, whichever it is. */
        Object next() throws Exception {
            // Removes the answer it returns, so one Answers can be reused for a series of calls,
            // as several tests do.
            idleUntil(() -> !got.isEmpty());
            return got.remove(0);
        }

        @SuppressWarnings("unchecked")
        T await() throws Exception {
            Object first = next();
            // None of the success payloads used here (ResponseBean, ResponseList, List) is a
            // String, so a String here always means a fail or error. It is rethrown with its text.
            if (first instanceof String) throw new AssertionError(first);
            return (T) first;
        }
    }

    /**
     * Unlike the client test's wait, idle() runs only tasks already due and does not move the
     * looper clock, so delayed posts do not fire. At most 500 turns of 20 ms, about 10 s.
     */
    static void idleUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }


    /**
     * Chat rows are looked up by the chat id as a string.
     */
    private WNChat chatRow(String chatId) {
        return db(() -> RoomDBHelper.getDatabaseInstance(app).getWNChatDto().findChatById(chatId));
    }

    private State.Chat chat(String... members) {
        // Takes the next chat id from the shared counter; members are added in the order given,
        // which the member-list asserts rely on.
        State.Chat c = new State.Chat(backend.state.nextChatId.getAndIncrement(), 1);
        for (String m : members) c.members.add(m);
        backend.state.chats.put(c.chatId, c);
        return c;
    }

    /** A text from the other party, as the IM server keeps it. */
    private State.Message say(State.Chat c, String from, String text) throws Exception {
        // The pause keeps successive messages from being created in the same millisecond, which
        // the newest-first ordering in the conversation test depends on.
        Thread.sleep(3);
        State.Message m = new State.Message();
        m.messageId = backend.state.nextMessageId.getAndIncrement();
        m.fromOperatorNo = from;
        m.content = "{\"text\":\"" + text + "\"}";
        m.category = 1;
        // State.Chat.add stores the message in the chat and returns it.
        return c.add(m);
    }

    /**
     * Every seeded user gets the same appId, "SuperApp".
     */
    private void user(String operatorNo, String nickname) {
        State.User u = new State.User(operatorNo);
        u.nickname = nickname;
        u.appId = "SuperApp";
        backend.state.users.put(operatorNo, u);
    }

    /**
     * Pages are numbered from 1 here; await() throws if the list call fails.
     */
    private List<ConversationInfo> conversations(int page, int size) throws Exception {
        Answers<ResponseList<ConversationInfo>> list = new Answers<>();
        ChatManager.getInstance().conversationList(page, size, list);
        return list.await().getData();
    }

    @Before
    public void start() throws Exception {
        backend.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        // no chat screen open (one that an earlier test left open would take its chat's messages as read)
        ChatBaseActivity.mInstacn = null;
        TestIm.imOn(backend);
        // the database outlives a test (Room's instance is static)
        db(() -> {
            // Runs before login so no rows from an earlier test survive.
            RoomDBHelper.getDatabaseInstance(app).clearAllTables();
            return null;
        });
        backend.state.tokens.put("tok-1", "op1");
        user("op1", "Driver One");
        user("op2", "Passenger Two");
        user("op3", "Passenger Three");
        // Logs in with no callback; the socket service that the login asks for is only built in
        // the group-message test.
        UserManager.getInstance().loginLIMIIM("tok-1", "driver1", "op1", "dev1", RpcService.Project.GO_NOW_DRIVER, null);
    }

    @After
    public void stop() {
        // Logout comes before stopping the backend so it can still reach the server.
        UserManager.getInstance().loginOutLIMIIM();
        backend.stop();
    }

    @Test
    public void conversationListPagesChatsNewestFirstWithLastMessageAndUnreadAndDeleteHidesUntilANewMessage() throws Exception {
        // The chat with op4 gets no messages, and the list never shows it.
        State.Chat withTwo = chat("op1", "op2");
        say(withTwo, "op2", "hello");
        say(withTwo, "op2", "are you near");
        State.Chat withThree = chat("op1", "op3");
        say(withThree, "op1", "on my way");
        say(withThree, "op3", "thanks");
        chat("op1", "op4");

        // A page of size 1 holds only withThree, because its last message is the newest.
        List<ConversationInfo> first = conversations(1, 1);
        assertEquals(1, first.size());
        assertEquals(String.valueOf(withThree.chatId), first.get(0).getId());
        // withThree has one message from op1 and one from op3, yet its unread count is 1: op1's
        // own message is not counted.
        assertEquals("1", first.get(0).getUnreadNumber());
        assertEquals("thanks", first.get(0).getImMessage().getContent().getText());
        ConversationInfo second = conversations(2, 1).get(0);
        assertEquals(String.valueOf(withTwo.chatId), second.getId());
        assertEquals("2", second.getUnreadNumber());
        assertEquals("Passenger Two", second.getName());
        assertEquals("are you near", second.getImMessage().getContent().getText());
        assertEquals(2, chatRow(second.getId()).unReadCount);
        Answers<ResponseBean<Integer>> unread = new Answers<>();
        // Unread counts are also asked for by peer operator number; the same recorder serves both
        // calls because await removes each answer.
        ChatManager.getInstance().conversationUnReadCountWNIM("op2", unread);
        assertEquals(Integer.valueOf(2), unread.await().getData());
        ChatManager.getInstance().conversationUnReadCountWNIM("op3", unread);
        assertEquals(Integer.valueOf(1), unread.await().getData());

        Answers<ResponseBean<ConversationInfo>> deleted = new Answers<>();
        // Deleting answers with the same ConversationInfo and drops the chat from the list until a
        // newer message comes.
        ChatManager.getInstance().conversationDel(second, deleted);
        assertEquals(second, deleted.await().getData());
        List<ConversationInfo> left = conversations(1, 10);
        assertEquals(1, left.size());
        assertEquals(String.valueOf(withThree.chatId), left.get(0).getId());

        // A new message brings the deleted chat back at the top, with that message as its last.
        say(withTwo, "op2", "I am here");
        List<ConversationInfo> back = conversations(1, 10);
        assertEquals(String.valueOf(withTwo.chatId), back.get(0).getId());
        assertEquals("I am here", back.get(0).getImMessage().getContent().getText());
    }

    @Test
    public void createMessageSingleMakesTheChatOnTheServerCachesItAndOpenConversationFindsItByPeer() throws Exception {
        Answers<ResponseBean<ConversationInfo>> opened = new Answers<>();
        // The empty strings and nulls are passed as they stand; only the operator numbers op1 and
        // op2 pick the chat.
        ChatManager.createMessageSingle(app, WNIMMessageLoader.ChatType.SINGLE_CHAT, "", "op1", "op2", "", "", "", null, null, opened);
        ConversationInfo info = opened.await().getData();
        State.Chat made = backend.state.chats.values().iterator().next();
        assertEquals(List.of("op1", "op2"), made.members);
        assertEquals(String.valueOf(made.chatId), info.getImMessage().getId());
        assertEquals("Passenger Two", info.getImMessage().getUserInfoFrom().getName());
        // Opening also starts ChatSingleActivity, carrying the server's chat id as the CHAT_ID
        // extra.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSingleActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(made.chatId, screen.getLongExtra(ChatBaseActivity.CHAT_ID, 0));

        // The cache row is written later than the callback, so openConversation must wait for it.
        idleUntil(() -> chatRow(String.valueOf(made.chatId)) != null);
        Answers<ResponseBean<ConversationInfo>> found = new Answers<>();
        ChatManager.getInstance().openConversation("op2", found);
        assertEquals(String.valueOf(made.chatId), found.await().getData().getId());

        // the same peer again: the server's chat, not a second one
        ChatManager.createMessageSingle(app, WNIMMessageLoader.ChatType.SINGLE_CHAT, "", "op1", "op2", "", "", "", null, null, opened);
        assertEquals(String.valueOf(made.chatId), opened.await().getData().getImMessage().getId());
        assertEquals(1, backend.state.chats.size());
    }

    @Test
    public void anOrderGroupIsMadeOnceOpenedFromItsGroupIdAndAnswersItsMembers() throws Exception {
        State.Order order = new State.Order("O-77");
        order.userOperatorNo = "op2";
        order.userName = "Passenger Two";
        order.merchantNo = "M-1";
        backend.state.orders.put("O-77", order);
        Answers<ResponseBean<WNIMCreateGroupChatBean>> made = new Answers<>();
        // The long form passes the order's bizType 1, its number, texts, the other members and the
        // driver.
        ChatManager.getInstance().createGroupChat(1, "O-77", "订单", "Order", "Order km", "", "Order O-77", List.of("op2"), "op1", "dev1", made);
        WNIMCreateGroupChatBean group = made.await().getData();
        State.Chat held = backend.state.chats.get((long) group.getChatId());
        assertEquals(List.of("op1", "op2"), held.members);
        // The customer apply is keyed by order number and bizType, "O-77/1", and points at the new
        // group's chat id.
        assertEquals(Long.valueOf(group.getChatId()), backend.state.customerApplies.get("O-77/1"));
        // the order has its group: asked again, the same one, and no second apply
        ChatManager.getInstance().createGroupChat(1, "O-77", "订单", "Order", "Order km", "", "Order O-77", List.of("op2"), "op1", "dev1", made);
        assertEquals(group.getChatId(), made.await().getData().getChatId());
        assertEquals(1, backend.state.chats.size());

        // in the list under the order's name in the app's language, opened from there
        say(held, "op2", "I am at the gate");
        // The list name follows ChatManager.lang, so both languages are checked against the same
        // group.
        ChatManager.getInstance().lang = "zh-CN";
        assertEquals("客服(订单)", conversations(1, 10).get(0).getName());
        ChatManager.getInstance().lang = "en-US";
        ConversationInfo listed = conversations(1, 10).get(0);
        assertEquals(ConversationInfo.Type.GROUP, listed.getType());
        assertEquals("Customer service(Order)", listed.getName());
        assertEquals(group.getPeerId(), listed.getId());
        Answers<ResponseBean<ConversationInfo>> opened = new Answers<>();
        // Opening from the list starts ChatGroupActivity with the numeric chat id; the list's id
        // is the group id.
        ChatManager.openMessageGroupLIMIIM(app, listed, "", "", null, opened);
        opened.await();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(group.getChatId().longValue(), screen.getLongExtra(ChatBaseActivity.CHAT_ID, 0));
        // The cached chat row must take the group id as peerId and type 2.
        idleUntil(() -> {
            WNChat row = chatRow(String.valueOf(group.getChatId()));
            return row != null && group.getPeerId().equals(row.peerId) && row.type == 2;
        });

        Answers<List<WNIMGroupMemberBean>> member = new Answers<>();
        // Someone in the group is answered from its member list.
        UserManager.getInstance().getLIMIIMUser(Long.parseLong(group.getPeerId()), "op2", member);
        assertEquals("Passenger Two", member.await().get(0).getNickname());
        // not in the group: looked up as a user
        UserManager.getInstance().getLIMIIMUser(Long.parseLong(group.getPeerId()), "op3", member);
        assertEquals("Passenger Three", member.await().get(0).getNickname());
    }

    @Test
    public void anOrderGroupMadeFromTheStoreInfoAnswersEachBizTypeAndEachFailedStep() throws Exception {
        State.Order order = new State.Order("O-80");
        order.merchantNameEn = "Noodle House";
        backend.state.orders.put("O-80", order);
        Answers<ResponseBean<WNIMCreateGroupChatBean>> made = new Answers<>();
        // a type without customer service: the new group named by the store
        ChatManager.getInstance().createGroupChat(3, "O-80", "op1", "dev1", made);
        assertEquals("Noodle House", backend.state.chats.get((long) made.await().getData().getChatId()).name);
        // type 2 needs the order's rider, and there is none yet: when the group is new, and when it is found
        ChatManager.getInstance().createGroupChat(2, "O-80", "op1", "dev1", made);
        // The first bizType 2 call makes the group, and the second finds it; both stop at the
        // missing rider.
        assertEquals("error no rider has order O-80", made.next());
        ChatManager.getInstance().createGroupChat(2, "O-80", "op1", "dev1", made);
        assertEquals("error no rider has order O-80", made.next());
        // type 4: the driver joins the order's group first, and the join is refused
        State.Chat held = backend.state.newChat(2);
        held.groupId = backend.state.nextGroupId.getAndIncrement();
        held.ex = "{\"bizType\":4,\"orderNo\":\"O-80\"}";
        held.members.add("op2");
        // Every join call now fails with code 500, and its message reaches the callback as "error
        // join refused".
        backend.gateway.route("limi-im/c2g/group/member/join", call -> { throw new Gateway.Fail("500", "join refused"); });
        ChatManager.getInstance().createGroupChat(4, "O-80", "op1", "dev1", made);
        assertEquals("error join refused", made.next());
        // an order that the store info does not know, and one that it has nothing on
        ChatManager.getInstance().createGroupChat(1, "O-81", "op1", "dev1", made);
        assertEquals("error no such order: O-81", made.next());
        // The store-info route now answers null, which the app turns into its own fixed error text
        // rather than the backend's.
        backend.gateway.route("limi-order/app/user/order/im-info", call -> null);
        ChatManager.getInstance().createGroupChat(1, "O-80", "op1", "dev1", made);
        assertEquals("error 创建群聊失败", made.next());
    }

    /** A message row on the chat screen, as its list shows it. */
    private static void show(ChatSingleActivity screen, MessageItemText item) {
        // Attaching to the activity's content view gives the item's view a parent in a live window
        // before it is bound.
        FrameLayout row = new FrameLayout(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(row);
        row.addView(item.obtainView(row));
    }

    @Test
    public void aTranslatedTextIsKeptAndReadBackWithoutTheServer() throws Exception {
        Intent open = new Intent(app, ChatSingleActivity.class).putExtra(ChatBaseActivity.CHAT_ID, 1001L);
        // setup() runs the screen through its lifecycle to the resumed state; the chat id 1001
        // matches the message below.
        ChatSingleActivity screen = Robolectric.buildActivity(ChatSingleActivity.class, open).setup().get();
        WNIMMessage received = new WNIMMessage();
        received.messageId = 5001L;
        received.chatId = 1001L;
        received.chatType = 1;
        received.fromOperatorNo = "op2";
        received.timestamp = System.currentTimeMillis();
        received.content = "{\"text\":\"where are you\"}";

        // ITEM_LEFT shows a received message, which is the side that gets translated here.
        MessageItemText item = new MessageItemText(screen, null, MessageItemBaseView.ITEM_LEFT, null);
        show(screen, item);
        item.bindData(received);
        TextView translated = item.findViewById(R.id.tv_translate_original);
        // The backend's translation prefixes the target language, so "[en] where are you" shows
        // that a translation came back.
        idleUntil(() -> "[en] where are you".equals(String.valueOf(translated.getText())));
        // the row shows the translation before it is stored (MessageItemText posts the write)
        idleUntil(() -> db(() -> RoomDBHelper.getDatabaseInstance(app).getWNIMMessageTranslateDto().findMessageById(1001L, 5001L, "en")) != null);
        WNIMMessageTranslate kept = db(() -> RoomDBHelper.getDatabaseInstance(app).getWNIMMessageTranslateDto().findMessageById(1001L, 5001L, "en"));
        assertEquals("[en] where are you", kept.content);

        // With the backend stopped and the adapter's static translation map cleared, the second
        // bind can only find the text in the Room row.
        backend.stop();
        ChatMessageAdapter.mTransMap.clear();
        MessageItemText again = new MessageItemText(screen, null, MessageItemBaseView.ITEM_LEFT, null);
        show(screen, again);
        again.bindData(received);
        TextView fromCache = again.findViewById(R.id.tv_translate_original);
        idleUntil(() -> "[en] where are you".equals(String.valueOf(fromCache.getText())));
    }

    @Test
    public void aMessageToTheGroupReachesTheDriverAndThoseNotConnected() throws Exception {
        Answers<ResponseBean<WNIMCreateGroupChatBean>> made = new Answers<>();
        // A bizType 3 group for order O-78 with op2 and op3 besides the driver.
        ChatManager.getInstance().createGroupChat(3, "O-78", "订单", "Order", "Order km", "", "Order O-78", List.of("op2", "op3"), "op1", "dev1", made);
        WNIMCreateGroupChatBean group = made.await().getData();
        // The login in start() queued the socket service; building it opens op1's TCP connection.
        ServiceController<SocketForegroundService> service = Robolectric.buildService(SocketForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            idleUntil(() -> backend.tcp.online("op1") != null);
            backend.state.tokens.put("tok-2", "op2");
            try (Socket op2 = new Socket("127.0.0.1", backend.tcp.port())) {
                TcpSide.frame(TcpSide.APP_SEND, TcpSide.AUTH, "op2")
                        .setBody(OnlineRequest.newBuilder().setToken("tok-2").setLoginName("p2").build().toByteString()).build()
                        .writeDelimitedTo(op2.getOutputStream());
                // Each raw frame's reply is read, so op2 is authenticated before sending and the
                // group message is accepted before the socket closes.
                Command.parseDelimitedFrom(op2.getInputStream());
                TcpSide.frame(TcpSide.APP_SEND, TcpSide.GROUP_CHAT, "op2").setBody(C2gMessageSendRequest.newBuilder().setMessageId(901)
                        .setFromOperatorNo("op2").setChatId(group.getChatId()).setContent("{\"text\":\"all here\"}").setCategory(1)
                        .build().toByteString()).build().writeDelimitedTo(op2.getOutputStream());
                Command.parseDelimitedFrom(op2.getInputStream());
            }
            // the driver's app: stored, and the group's chat made from the server's group
            idleUntil(() -> {
                WNChat row = chatRow(String.valueOf(group.getChatId()));
                // The driver's app stores the message and makes the group's chat row from the
                // server's group: peerId is the group id, with one unread.
                return row != null && group.getPeerId().equals(row.peerId) && row.unReadCount == 1;
            });
            assertEquals("op2", db(() -> RoomDBHelper.getDatabaseInstance(app).getWNIMMessageDto().findMessageById(group.getChatId(), 901)).fromOperatorNo);
        } finally {
            // Logout and service teardown run even if the waits fail, so op1's connection does not
            // outlive the test.
            UserManager.getInstance().loginOutLIMIIM();
            service.destroy();
        }
        // a member not connected finds it in its conversation list
        UserManager.getInstance().loginLIMIIM("tok-3", "passenger3", "op3", "dev3", RpcService.Project.GO_NOW_DRIVER, null);
        ConversationInfo listed = conversations(1, 10).get(0);
        assertEquals(group.getPeerId(), listed.getId());
        assertEquals("all here", listed.getImMessage().getContent().getText());
        // The listed chat carries the group message as its last message and counts it as unread.
        assertEquals("1", listed.getUnreadNumber());
    }
}
