package im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.State;
import backend.TestIm;
import com.fenmemex.im.R;
import com.fenmemex.im.common.IMEvent;
import com.fenmemex.im.model.ConversationInfo;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.listener.OnConversationListener;
import com.zenvenia.android.driver.MainActivity;
import com.zenvenia.android.driver.TcpService;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A message from the other party while its chat screen is closed: the banner, or a notification whose tap opens the chat; the unread badge. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MessageNotificationTest {
    private static final long CHAT = 9401;
    private TestIm im;
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        // Robolectric's own runner of view animations fails on a window's root view
        ShadowView.setUseRealViewAnimations(true);
        AppLifecycleObserver.isForeground = false;
        ChatSingleActivity.mIMMessage = null;
        // the unread badge sums every stored chat, and Room's instance outlives a test
        TestIm.db(() -> { RoomDBHelper.getDatabaseInstance(RuntimeEnvironment.getApplication()).clearAllTables(); return null; });
        im = new TestIm("c1", CHAT, "c2", "Sok");
        app = im.app;
        // the TcpService that MainActivity binds, as Android hands it over
        Intent bind = new Intent(app, TcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(TcpService.class).create().get().onBind(bind));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        im.logout();
        AppLifecycleObserver.isForeground = false;
        ShadowView.setUseRealViewAnimations(false);
    }

    private void peerSends(long messageId, String content) throws Exception {
        im.peerSends("c2", "c1", CHAT, messageId, 1, content);
    }

    /** The chat screen that a tap opened (asked of the gateway by createMessageSingle). */
    private void assertChatOpened() throws Exception {
        TestIm.idleUntil(() -> ChatSingleActivity.mIMMessage != null);
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened.getComponent() == null);
        assertEquals(ChatSingleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(CHAT, opened.getLongExtra(ChatBaseActivity.CHAT_ID, 0));
        assertEquals("c2", ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo());
    }

    /** The message banner, if one is up. */
    private View banner() {
        ShadowWindowManagerImpl wm = Shadow.extract(main.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.replyTop) != null) return view;
        }
        return null;
    }

    /** The notification of a message from c2 (the socket service shows its own beside it). */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("c2".hashCode());
    }

    @Test
    public void inTheForegroundTheBannerShowsAndItsTapOpensTheChat() throws Exception {
        // Robolectric runs no startup provider, so ProcessLifecycleOwner does not report the start
        AppLifecycleObserver.isForeground = true;
        peerSends(9501, "{\"text\":\"I am at the gate\"}");
        TestIm.idleUntil(() -> banner() != null);
        View banner = banner();
        assertEquals("Sok", ((TextView) banner.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("I am at the gate", ((TextView) banner.findViewById(R.id.titleTextView)).getText().toString());
        assertNull(notification());

        banner.findViewById(R.id.replyTop).performClick();
        assertChatOpened();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(banner());
    }

    /** A peer whose chat the app does not hold yet (the app asks limi-im/chat/create for it). */
    private void newPeer(String operatorNo, String nickname) {
        State.User peer = new State.User(operatorNo);
        peer.nickname = nickname;
        im.backend.state.users.put(operatorNo, peer);
    }

    @Test
    public void theFirstMessageOfAChatNewToTheAppRaisesTheBanner() throws Exception {
        AppLifecycleObserver.isForeground = true;
        newPeer("c3", "Rithy");
        im.peerSends("c3", "c1", 9411, 9511, 1, "{\"text\":\"First floor\"}");
        TestIm.idleUntil(() -> banner() != null);
        assertEquals("Rithy", ((TextView) banner().findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("First floor", ((TextView) banner().findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void quickMessagesToAChatNewToTheAppCountAllUnread() throws Exception {
        newPeer("c4", "Vanna");
        im.peerSends("c4", "c1", 9412, 1, "{\"text\":\"On my way\"}", 9512, 9513, 9514);
        TestIm.idleUntil(() -> {
            WNChat row = TestIm.db(() -> RoomDBHelper.getDatabaseInstance(app).getWNChatDto().findChatById("9412"));
            return row != null && row.unReadCount == 3 && Long.valueOf(3).equals(row.lastMessageSequence);
        });
    }

    @Test
    public void inTheBackgroundANotificationOpensTheChatThroughMainActivity() throws Exception {
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        peerSends(9502, "{\"text\":\"Where are you?\"}");
        TestIm.idleUntil(() -> notification() != null);
        assertNull(banner());
        Notification n = notification();
        assertEquals("Sok", shadowOf(n).getContentTitle().toString());
        assertEquals("Where are you?", shadowOf(n).getContentText().toString());

        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        assertChatOpened();
        assertNull(notification());
    }

    @Test
    public void onceTheScreenIsClosedAMessageStillRaisesItsNotification() throws Exception {
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        peerSends(9507, "{\"text\":\"Still there?\"}");
        TestIm.idleUntil(() -> notification() != null);
        assertEquals("Still there?", shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void inTheBackgroundTheNotificationsOfTwoPeersEachOpenTheirOwnChat() throws Exception {
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        newPeer("c5", "Dara");
        im.peerSends("c5", "c1", 9414, 9516, 1, "{\"text\":\"Gate B\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestIm.idleUntil(() -> shadowOf(manager).getNotification("c5".hashCode()) != null);
        peerSends(9506, "{\"text\":\"Where are you?\"}");
        TestIm.idleUntil(() -> notification() != null);

        Intent older = shadowOf(shadowOf(manager).getNotification("c5".hashCode()).contentIntent).getSavedIntent();
        assertEquals("9414", older.getStringExtra("chatId"));
        assertEquals("c5", older.getStringExtra("peerOperatorNo"));
        assertEquals(String.valueOf(CHAT), shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("chatId"));
    }

    @Test
    public void twoMessagesToAClosedChatCountTwoUnreadOpeningItReadsThemAndOneToTheOpenChatIsNot() throws Exception {
        List<Integer> totals = new CopyOnWriteArrayList<>();
        List<String> rows = new CopyOnWriteArrayList<>();
        OnConversationListener badge = new OnConversationListener() {
            public void onNewConversation(List<ConversationInfo> list) { }
            public void onConversationChanged(List<ConversationInfo> list) { rows.add(list.get(0).getUnreadNumber()); }
            public void onTotalUnreadMessageCountChanged(int total) { totals.add(total); }
            public void onSyncServerStart() { }
            public void onSyncServerFinish(int size) { }
            public void onSyncServerFailed() { }
        };
        IMEvent.getInstance().addWNConversationListener(badge);
        ActivityController<ChatSingleActivity> screen = null;
        try {
            peerSends(9503, "{\"text\":\"one\"}");
            peerSends(9504, "{\"text\":\"two\"}");
            TestIm.idleUntil(() -> !totals.isEmpty() && totals.get(totals.size() - 1) == 2);
            assertEquals("2", rows.get(rows.size() - 1));

            // opened from the conversation list, which shows the 2
            ChatManager.getInstance().openMessageSingleLIMIIM(app, String.valueOf(CHAT), "c2", "c2", null, "Sok", "", null, 2, "", true, null, null, null, null);
            screen = Robolectric.buildActivity(ChatSingleActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            TestIm.idleUntil(() -> totals.get(totals.size() - 1) == 0);
            assertEquals("0", rows.get(rows.size() - 1));

            // one more while the screen shows the chat: not unread
            int events = totals.size();
            peerSends(9505, "{\"text\":\"seen\"}");
            TestIm.idleUntil(() -> totals.size() > events);
            assertEquals(0, (int) totals.get(totals.size() - 1));
        } finally {
            IMEvent.getInstance().removeWNConversationListener(badge);
            // an open screen of this chat would take the other tests' messages
            if (screen != null) screen.pause().stop().destroy();
        }
    }

    @Test
    public void voiceCallPushTapHandsTheCallerAndChatToTheCallCallback() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        ChatManager.getInstance().mVoiceCallCallBack = new ChatManager.VoiceCallCallBack() {
            public void call(String callerId, String channel, String uid, boolean audioType, boolean type, String fromID, Long occurrTime, int deviceType) {
                calls.add(callerId + ">" + channel + ":" + fromID + ":" + occurrTime + ":" + deviceType);
            }
            public void rejected(String channel, String cmd, String fromID) { }
            public Activity getVoiceActivity() { return null; }
            public Boolean checkVoiceCallFloatingShowing() { return false; }
        };
        Map<String, String> push = new HashMap<>();
        push.put("action", "call");
        push.put("toOperatorNo", "c1");
        push.put("fromOperatorNo", "c2");
        push.put("chatId", String.valueOf(CHAT));
        push.put("chatType", "1");
        push.put("callId", "77");
        push.put("channelName", "ch-1");
        push.put("msgTitle", "Sok");
        push.put("msgBody", "calling");
        assertTrue(ChatManager.getInstance().handlePushIMNotification(ChatManager.PushNotification.FCM_FRONT, app, null, push, null, MainActivity.class));
        // an IM push that is not for this user is not one
        push.put("action", "");
        push.put("originContent", "{\"text\":\"x\"}");
        push.put("toOperatorNo", "someone-else");
        assertTrue(!ChatManager.getInstance().handlePushIMNotification(ChatManager.PushNotification.FCM_FRONT, app, null, push, null, MainActivity.class));

        Intent tapped = shadowOf(notification().contentIntent).getSavedIntent();
        ChatManager.getInstance().handleNotificationMessage(main.get(), tapped);
        assertEquals(List.of("c1>c2:77:" + CHAT + ":1"), calls);
        ChatManager.getInstance().mVoiceCallCallBack = null;
    }
}
