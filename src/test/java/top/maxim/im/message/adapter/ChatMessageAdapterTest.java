package top.maxim.im.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;
import com.fenmemex.im.R;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.MessageRequest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import top.maxim.im.common.utils.AppContextUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.itemholder.MessageItemBaseView;

/** The chat list's rules: which side and kind of row a message takes, and which rows show their time. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatMessageAdapterTest {

    private static WNIMMessage message(String from, Long timestamp) {
        WNIMMessage m = new WNIMMessage();
        m.fromOperatorNo = from;
        m.timestamp = timestamp;
        return m;
    }

    private static WNIMMessage image(String from, Long timestamp) {
        WNIMMessage m = message(from, timestamp);
        m.category = MessageRequest.Category.IMAGE.getValue();
        return m;
    }

    /** The row that the list makes for a position: its class and side (only the right shell has tv_read_status). */
    private static String row(ChatMessageAdapter adapter, int position) {
        ChatMessageAdapter.ItemHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        return holder.item.getClass().getSimpleName() + (holder.itemView.findViewById(R.id.tv_read_status) != null ? " right" : " left");
    }

    @Test
    public void ownRowsRightOthersLeftImagesImageRowsAndTheTimeOnTheFirstRowAndAfterAGapOfOverFiveMinutes() {
        AppContextUtils.initApp(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.getInstance().putUserNo("op1");
        List<WNIMMessage> list = new ArrayList<>();
        list.add(message("op1", 1_000_000L));
        list.add(message("op2", 1_000_000L + ChatMessageAdapter.TIME_GAP_MS));
        list.add(image("op2", 1_000_001L + 2 * ChatMessageAdapter.TIME_GAP_MS));
        list.add(image("op1", null));
        ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setList(list);

        assertEquals(MessageItemBaseView.ITEM_RIGHT, adapter.getItemViewType(0));
        assertEquals(MessageItemBaseView.ITEM_LEFT, adapter.getItemViewType(1));
        assertEquals("MessageItemText right", row(adapter, 0));
        assertEquals("MessageItemText left", row(adapter, 1));
        assertEquals("MessageItemImage left", row(adapter, 2));
        assertEquals("MessageItemImage right", row(adapter, 3));
        assertTrue(adapter.showTime(0));
        assertFalse(adapter.showTime(1));
        assertTrue(adapter.showTime(2));
        assertTrue(adapter.showTime(3));
    }

    /** The time label of an own text row sent at timestamp, as the list binds it. */
    private static String timeLabel(long timestamp) {
        WNIMMessage m = message("op1", timestamp);
        m.content = "{\"text\":\"hi\"}";
        ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setList(new ArrayList<>(List.of(m)));
        ChatMessageAdapter.ItemHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.message_time)).getText().toString();
    }

    @Test
    public void timeLabelsSayTheTimeTodayYesterdayAndItsTimeTheWeekdayWithinAWeekAndTheDateBeyond() {
        AppContextUtils.initApp(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.getInstance().putUserNo("op1");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long startOfToday = day.getTimeInMillis();
        long now = System.currentTimeMillis();
        assertEquals(new SimpleDateFormat("HH:mm").format(now), timeLabel(now));
        assertEquals("Yesterday 23:59", timeLabel(startOfToday - 1));
        day.add(Calendar.DAY_OF_YEAR, -3);
        String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
        assertEquals(weekday + " 00:00", timeLabel(day.getTimeInMillis()));
        // the same day a year ago is not today
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("MM/dd HH:mm").format(yearAgo.getTime()), timeLabel(yearAgo.getTimeInMillis()));
    }
}
