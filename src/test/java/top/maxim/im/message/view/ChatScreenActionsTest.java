/*
 * Robolectric tests that drive the open single chat screen through actions other than typing:
 * sending a picked place and opening a received one on the map, the header call sheet, the file
 * entry of the more menu, and copying a text with a long press. Each test starts from start(),
 * which builds a TestIm session for chat 9601, gives the backend the peer's profile and launches
 * the screen through ChatBaseActivity.startChatActivity. stop() finishes the screen and logs out.
 * The helpers let a test push a peer message and wait for its row (peerSends), lay out the list to
 * reach the newest row (lastRow), and find a label by its exact text (textView).
 */
package top.maxim.im.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.State;
import backend.TestIm;
import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessage;
import com.zenvenia.im.tcp.MessageRequest;
import com.fenmemex.im.model.UserInfo;
import com.fenmemex.im.ui.MapDetailActivity;
import com.fenmemex.map.MapConfig;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import im.manager.ChatManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import top.maxim.im.common.bean.BMXMessage;

/** What the user does on the open chat screen besides texting: locations, the call sheet, copying. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatScreenActionsTest {
    /**
     * Chat id used by every test. start() opens this chat, and the peer's messages and the
     * backend's chat lookups use the same id.
     */
    private static final long CHAT = 9601;
    private TestIm im;
    private Backend backend;
    private Application app;
    /**
     * The screen under test. It is built from the intent that startChatActivity recorded, so it
     * gets the extras the app passes.
     */
    private ChatSingleActivity chat;

    @Before
    public void start() throws Exception {
        // Own user a1 and peer a2 share chat CHAT. The backend and app fields below are taken from
        // this session.
        im = new TestIm("a1", CHAT, "a2", "Dara");
        backend = im.backend;
        app = im.app;
        // Selects the Google map flavour before any screen is built. The location test later reads
        // markers from a Google MapView.
        MapConfig.getInstance().initApplication(app, MapConfig.Flavor.GOOGLE);
        State.User peer = new State.User("a2");
        peer.nickname = "Dara";
        peer.appId = "LimiApp";
        peer.mobile = "+855 12-345-678";
        // The peer's profile as the backend returns it. The call sheet's phone button later dials
        // this mobile number.
        backend.state.users.put("a2", peer);

        // as ChatManager.createMessageSingle leaves it before it opens the screen
        IMMessage opening = new IMMessage();
        opening.setId(String.valueOf(CHAT));
        UserInfo from = new UserInfo();
        from.setOperatorNo("a2");
        from.setName("Dara");
        opening.setUserInfoFrom(from);
        // A static field that ChatSingleActivity reads. It is set before the screen is started so
        // that the screen's creation finds it.
        ChatSingleActivity.mIMMessage = opening;
        ChatBaseActivity.startChatActivity(app, BMXMessage.MessageType.Single, CHAT);
        // startChatActivity only records the start on the application. The recorded intent is
        // taken here, and setup() takes the activity through create, start and resume.
        chat = Robolectric.buildActivity(ChatSingleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs whatever the screen posted to the main thread while starting, before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        // Finishes the screen first, then ends the TestIm session that start() opened.
        chat.finish();
        im.logout();
    }

    /** The newest row. */
    private View lastRow() {
        RecyclerView list = chat.findViewById(R.id.im_chat_list);
        // Position of the newest row. With an empty list it is -1, no holder is found, and the
        // itemView access below throws.
        int position = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(position);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at a
        // fixed 1080 by 1920 pixels. Without this, no view holder is bound for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The other party sends into the open chat; back once the screen lists it. */
    private void peerSends(long messageId, int category, String content) throws Exception {
        RecyclerView list = chat.findViewById(R.id.im_chat_list);
        // Row count before the push. The wait ends on any new row, not on this message's content
        // in particular.
        int before = list.getAdapter().getItemCount();
        im.peerSends("a2", "a1", CHAT, messageId, category, content);
        TestIm.idleUntil(() -> list.getAdapter().getItemCount() > before);
    }

    private static TextView textView(View root, String text) {
        // Pre-order depth-first search: the view itself is checked first, then each child in
        // order. The first exact whole-text match wins, and null means no match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickedPlaceIsSentAndAReceivedOneOpensOnTheMapWithNavigation() throws Exception {
        // Result extras of a place pick: coordinates plus the full and short address.
        Intent picked = new Intent().putExtra("latitude", 11.5564).putExtra("longitude", 104.9282)
                .putExtra("address", "Street 1, Phnom Penh").putExtra("shortAddress", "Street 1");
        // Gives the active network the internet capability, so a connection is reported while the
        // place is sent.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Delivers the pick to the screen as an activity result. The screen builds a location
        // message from the extras and sends it.
        shadowOf(chat).callOnActivityResult(35234, 35234, picked);
        // the place's message, not one that an earlier test left in this chat
        TestIm.idleUntil(() -> backend.state.chats.containsKey(CHAT) && backend.state.chats.get(CHAT).last() != null
                && backend.state.chats.get(CHAT).last().content.contains("Street 1"));
        // The stored content is JSON with the coordinates at top level. The addresses sit in the
        // ex field, itself a JSON string that is parsed a second time.
        JSONObject sent = new JSONObject(backend.state.chats.get(CHAT).last().content);
        assertEquals(11.5564, sent.getDouble("latitude"), 0);
        assertEquals("Street 1", new JSONObject(sent.getString("ex")).getString("shortAddress"));

        // A received location in the same layout: coordinates as strings, and an escaped ex string
        // holding the address and the short address.
        peerSends(9201, MessageRequest.Category.LOCATION.getValue(), "{\"latitude\":\"11.57\",\"longitude\":\"104.91\",\"ex\":\"{\\\"address\\\":\\\"Depot, Phnom Penh\\\",\\\"shortAddress\\\":\\\"Depot\\\"}\"}");
        // the row shows the place, and is no text row (whose empty text went to translation)
        assertNotNull(textView(lastRow(), "Depot"));
        assertNotNull(textView(lastRow(), "Depot, Phnom Penh"));
        assertNull(lastRow().findViewById(R.id.txt_message));
        ((ViewGroup) lastRow().findViewById(R.id.fl_message)).getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), open.getComponent().getClassName());

        // Location permissions and a last known network position are set before the map screen is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(11.55);
        here.setLongitude(104.92);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // A maps app registered for exactly this geo intent lets the navigation button's intent
        // resolve. The test expects the intent to carry the place's coordinates and its short
        // address as the label.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:11.57,104.91?q=11.57,104.91(Depot)"));
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "maps.example";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, mapsApp);

        // Built from the captured intent, so it receives the extras the chat row put in.
        Activity map = Robolectric.buildActivity(MapDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Depot", ((TextView) map.findViewById(R.id.txt_ads_title)).getText().toString());
        assertEquals("Depot, Phnom Penh", ((TextView) map.findViewById(R.id.txt_ads_des)).getText().toString());
        // A one-element array serves as the holder, since the lambda can only capture an
        // effectively final variable.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.google_map)).getMapAsync(m -> googleMap[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // With the last known location set above, the ready map is expected to hold two markers.
        assertEquals(2, googleMap[0].getMarkers().size());

        map.findViewById(R.id.igv_go).performClick();
        assertEquals("geo:11.57,104.91?q=11.57,104.91(Depot)", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    /** The phone may dial; the in-app calls handed on to ChatManager.mVoiceCallCallBack, as "caller>callee:chatId:chatType". */
    static List<String> handedOnCalls(Application app) {
        List<String> calls = new CopyOnWriteArrayList<>();
        ChatManager.getInstance().mVoiceCallCallBack = new ChatManager.VoiceCallCallBack() {
            public void call(String callerId, String channel, String uid, boolean audioType, boolean type, String fromID, Long occurrTime, int deviceType) {
                calls.add(callerId + ">" + channel + ":" + occurrTime + ":" + deviceType);
            }
            // The remaining callback methods do nothing, or report no voice screen and no floating
            // window.
            public void rejected(String channel, String cmd, String fromID) { }
            public Activity getVoiceActivity() { return null; }
            public Boolean checkVoiceCallFloatingShowing() { return false; }
        };
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        return calls;
    }

    @Test
    public void headerCallIconOpensTheSheetWhoseButtonsDialOrStartAVoiceCall() throws Exception {
        List<String> calls = handedOnCalls(app);
        ViewGroup icons = chat.findViewById(R.id.im_chat_head_right);
        // Waits until the header holds exactly one icon, the call icon clicked below.
        TestIm.idleUntil(() -> icons.getChildCount() == 1);
        assertEquals("Dara", ((TextView) chat.findViewById(R.id.im_chat_title)).getText().toString());

        // The first tap opens a dialog sheet with phone and voice buttons.
        icons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_phone_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The stored mobile number +855 12-345-678 is expected to be dialled as tel:012345678.
        assertEquals("tel:012345678", dial.getData().toString());

        // Opens the sheet again and takes the newest dialog, so the voice button is clicked on a
        // fresh sheet.
        icons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice_call).performClick();
        // Exactly one hand-over is expected: caller a1, channel a2, the chat id in the occurrTime
        // slot and device type 1.
        assertEquals(List.of("a1>a2:" + CHAT + ":1"), calls);
        // Cleared because the callback lives on the singleton and would otherwise outlast this
        // test.
        ChatManager.getInstance().mVoiceCallCallBack = null;
    }

    @Test
    public void theFileFunctionOpensThePicker() {
        // The more button opens an alert dialog list. Index 3 is the item whose click this test
        // expects to start ChooseFileActivity.
        chat.findViewById(R.id.im_chat_more).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(ChooseFileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnATextCopiesIt() throws Exception {
        // Category 1 with JSON content holding a text field arrives as a text row.
        peerSends(9301, 1, "{\"text\":\"Gate B, level 2\"}");
        // A long press on the text view opens a dialog menu.
        lastRow().findViewById(R.id.txt_message).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The copy entry is found in the dialog's window by its localized label.
        textView(menu.getWindow().getDecorView(), chat.getString(R.string.message_base_copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        // The clip holds only the message text, without the JSON around it.
        assertEquals("Gate B, level 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
