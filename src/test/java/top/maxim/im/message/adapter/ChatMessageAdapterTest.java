package top.maxim.im.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvenia.im.db.WNIMMessage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import top.maxim.im.common.utils.AppContextUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.itemholder.MessageItemBaseView;

/** The chat list's rules: which side a row takes, and which rows show their time. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatMessageAdapterTest {

    private static WNIMMessage message(String from, Long timestamp) {
        WNIMMessage m = new WNIMMessage();
        m.fromOperatorNo = from;
        m.timestamp = timestamp;
        return m;
    }

    @Test
    public void ownRowsRightOthersLeftAndTheTimeOnTheFirstRowAndAfterAGapOfOverFiveMinutes() {
        AppContextUtils.initApp(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.getInstance().putUserNo("op1");
        List<WNIMMessage> list = new ArrayList<>();
        list.add(message("op1", 1_000_000L));
        list.add(message("op2", 1_000_000L + ChatMessageAdapter.TIME_GAP_MS));
        list.add(message("op2", 1_000_001L + 2 * ChatMessageAdapter.TIME_GAP_MS));
        list.add(message("op1", null));
        ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setList(list);

        assertEquals(MessageItemBaseView.ITEM_RIGHT, adapter.getItemViewType(0));
        assertEquals(MessageItemBaseView.ITEM_LEFT, adapter.getItemViewType(1));
        assertTrue(adapter.showTime(0));
        assertFalse(adapter.showTime(1));
        assertTrue(adapter.showTime(2));
        assertTrue(adapter.showTime(3));
    }
}
