package top.maxim.im.message.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static top.maxim.im.message.view.ChatScreenTest.peer;
import static top.maxim.im.message.view.ChatScreenTest.rowView;
import static top.maxim.im.message.view.ChatScreenTest.rows;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import backend.State;
import backend.TcpSide;
import backend.TestIm;
import com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.fenmemex.im.R;
import im.manager.ChatManager;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The group (order) chat screen as the app opens it, logged in as g1; the other members are peer sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatGroupScreenTest {
    private TestIm im;
    private Application app;
    private ChatGroupActivity screen;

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
}
