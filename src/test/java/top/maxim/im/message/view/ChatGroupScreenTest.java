package top.maxim.im.message.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static top.maxim.im.message.view.ChatScreenTest.peer;
import static top.maxim.im.message.view.ChatScreenTest.rowView;
import static top.maxim.im.message.view.ChatScreenTest.rows;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.State;
import backend.TcpSide;
import backend.TestIm;
import com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.rpc.RpcService;
import com.fenmemex.im.R;
import com.zenvenia.android.driver.Dart;
import com.zenvenia.android.driver.Host;
import com.zenvenia.android.driver.MainActivity;
import io.flutter.plugin.common.MethodCall;
import im.manager.ChatManager;
import im.manager.IMServiceManager;
import java.net.Socket;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The group (order) chat screen as the app opens it, logged in as g1; the other members are peer sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatGroupScreenTest {
    private TestIm im;
    private Application app;
    private ChatGroupActivity screen;
    private final RpcService.Project project = IMServiceManager.mProject;

    @Before
    public void login() throws Exception {
        im = new TestIm("g1", 9700, "m2", "Sokha");
        app = im.app;
        ChatScreenTest.backend = im.backend;
        user("m2", "Sokha");
        user("m3", "Vanna");
    }

    @After
    public void logout() {
        IMServiceManager.mProject = project;
        if (screen != null) screen.finish();
        im.logout();
    }

    private void user(String operatorNo, String nickname) {
        State.User u = new State.User(operatorNo);
        u.nickname = nickname;
        u.appId = "LimiApp";
        im.backend.state.users.put(operatorNo, u);
    }

    /** A group of g1, m2 and m3 as the gateway makes it. */
    private State.Chat group(String name, String ex) {
        State.Chat g = im.backend.state.newChat(2);
        g.groupId = im.backend.state.nextGroupId.getAndIncrement();
        g.name = name;
        g.ex = ex;
        g.members.add("g1");
        g.members.add("m2");
        g.members.add("m3");
        return g;
    }

    /** Opens the group as a tapped notification does (ChatManager.handleNotificationMessage). */
    private ChatGroupActivity open(State.Chat g) throws Exception {
        ChatManager.openMessageGroupLIMIIM(app, String.valueOf(g.groupId), null, null, null, null, null);
        TestIm.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return screen = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
    }

    /** A member sends a text into the group and reads the server's answer. */
    private static void sayInGroup(Socket member, String from, long chatId, long messageId, String text) throws Exception {
        TcpSide.frame(TcpSide.APP_SEND, TcpSide.GROUP_CHAT, from).setBody(C2gMessageSendRequest.newBuilder().setMessageId(messageId)
                .setFromOperatorNo(from).setChatId(chatId).setContent("{\"text\":\"" + text + "\"}").setCategory(1)
                .build().toByteString()).build().writeDelimitedTo(member.getOutputStream());
        while (Command.parseDelimitedFrom(member.getInputStream()).getMessageType() != TcpSide.SERVER_ACK) { }
    }

    @Test
    public void groupChatShowsItsNameAndEachMembersMessagesUnderTheirNames() throws Exception {
        State.Chat g = group("Night shift", "");
        try (Socket m2 = peer("m2"); Socket m3 = peer("m3")) {
            sayInGroup(m2, "m2", g.chatId, 970001, "on my way");
            open(g);
            TextView title = screen.findViewById(R.id.im_chat_title);
            TestIm.idleUntil(() -> "Night shift(3)".equals(title.getText().toString()));
            TestIm.idleUntil(() -> rows(screen).getItemCount() == 1);
            sayInGroup(m3, "m3", g.chatId, 970002, "at the gate");
            TestIm.idleUntil(() -> rows(screen).getItemCount() == 2);
        }
        TextView first = rowView(screen, 0).findViewById(R.id.message_name);
        TextView second = rowView(screen, 1).findViewById(R.id.message_name);
        TestIm.idleUntil(() -> "Sokha".equals(first.getText().toString()) && "Vanna".equals(second.getText().toString()));
        assertEquals("at the gate", ((TextView) rowView(screen, 1).findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void orderGroupAppliesForCustomerServiceAndOffersQuickRepliesOfWhichATappedOneIsSent() throws Exception {
        im.backend.state.quickReplies.put("YUMNOW", List.of("I'm outside", "Running late"));
        im.backend.state.orders.put("A100", new State.Order("A100"));
        State.Chat g = group("Order A100", "{\"bizType\":1,\"orderNo\":\"A100\",\"groupName\":\"{\\\"en-US\\\":\\\"Order A100\\\"}\"}");
        open(g);
        // the order's customer-service apply is made as the group opens, for its chat
        TestIm.idleUntil(() -> Long.valueOf(g.chatId).equals(im.backend.state.customerApplies.get("A100/1")));
        RecyclerView replies = screen.findViewById(R.id.im_chat_reply_list);
        TestIm.idleUntil(() -> replies.getVisibility() == View.VISIBLE && replies.getChildCount() == 2);
        TextView chip = replies.getChildAt(1).findViewById(R.id.txt_content);
        assertEquals("Running late", chip.getText().toString());
        chip.performClick();
        TestIm.idleUntil(() -> g.last() != null);
        assertEquals("Running late", new JSONObject(g.last().content).getString("text"));
        assertEquals("g1", g.last().fromOperatorNo);
    }

    @Test
    public void headerIconsOfAnOrderGroupOpenTheCallSheetsWhoseButtonsDialOrStartAVoiceCall() throws Exception {
        List<String> calls = ChatScreenActionsTest.handedOnCalls(app);
        im.backend.state.callCenter.put("Cellcard", "+855 12 811 811");
        State.Order order = new State.Order("B200");
        order.userOperatorNo = "u5";
        order.userMobile = "+855 17-555-123";
        order.merchantMobile = "+855 23-888-999";
        order.storeOperators.add("s5");
        // the order group's header as a rider's app builds it
        State.Chat g = orderGroup(order, RpcService.Project.TO_DELIVERYMAN);
        try {
            ViewGroup icons = screen.findViewById(R.id.im_chat_head_right);

            sheet(icons.getChildAt(0)).findViewById(R.id.btn_phone_call_merchant).performClick();
            assertEquals("tel:023888999", dialed());
            sheet(icons.getChildAt(0)).findViewById(R.id.btn_voice_call_user).performClick();
            assertEquals(List.of("g1>u5:" + g.chatId + ":2"), calls);

            sheet(icons.getChildAt(1)).findViewById(R.id.ll_service).performClick();
            TestIm.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_callcard) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_callcard).performClick();
            assertEquals("tel:012811811", dialed());
        } finally {
            ChatManager.getInstance().mVoiceCallCallBack = null;
        }
    }

    @Test
    public void storeButtonOfAnOrderGroupWithoutCustomerServiceReachesTheDartSideWithTheStoreNumber() throws Exception {
        Dart dart = new Dart();
        new Host().dart().setDartHandler(MainActivity.CHANNEL, dart);
        shadowOf(app).clearNextStartedActivities(); // MainActivity's request for the location permission
        State.Order order = new State.Order("C300");
        order.merchantNo = "S77";
        // the order group's header as a user's app builds it
        orderGroup(order, RpcService.Project.TO_USER);
        ((ViewGroup) screen.findViewById(R.id.im_chat_head_right)).getChildAt(1).performClick();
        MethodCall tap = (MethodCall) dart.last();
        assertEquals("storeClick", tap.method);
        assertEquals("S77", tap.argument("storeNo"));
    }

    /** The order's group (bizType 5), opened as the app of the project builds it, once its header shows its two icons. */
    private State.Chat orderGroup(State.Order order, RpcService.Project as) throws Exception {
        im.backend.state.orders.put(order.orderNo, order);
        State.Chat g = group("Order " + order.orderNo, "{\"bizType\":5,\"orderNo\":\"" + order.orderNo
                + "\",\"groupName\":\"{\\\"en-US\\\":\\\"Order " + order.orderNo + "\\\"}\"}");
        IMServiceManager.mProject = as;
        open(g);
        ViewGroup icons = screen.findViewById(R.id.im_chat_head_right);
        TestIm.idleUntil(() -> icons.getChildCount() == 2);
        return g;
    }

    /** Taps a header icon; the sheet that it opens, once shown. */
    private static Dialog sheet(View icon) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        icon.performClick();
        TestIm.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String dialed() {
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        return dial.getData().toString();
    }
}
