/*
 * Base chat Activity that owns the views and hands every user action to a presenter made by the
 * subclass. onCreate reads the chat type and id from the Intent, builds the views, lets the
 * subclass create the presenter, restores its state and then calls setChatInfo, so mPresenter has
 * to be set by the time createPresenter returns. Messages live in the list held by a
 * MessageListHelperV3, and the ChatMessageAdapter shows that same list. Callbacks that may arrive
 * off the main thread post their list changes with runOnUiThread. A second list shows order cards
 * paged in through ChatManager's order callback; tapping one sends it as text.
 */
package top.maxim.im.message.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessageCard;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvenia.im.db.WNIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import im.manager.ChatManager;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;
import top.maxim.im.common.base.PermissionActivity;
import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.common.view.Header;
import top.maxim.im.message.adapter.ChatMessageAdapter;
import top.maxim.im.message.adapter.ChatOrderListAdapter;
import top.maxim.im.message.contract.ChatBaseContract;
import top.maxim.im.message.interfaces.ChatActionListener;
import top.maxim.im.message.utils.MessageListHelperV3;

/**
 * The chat screen: title bar, the messages (oldest at the top, scrolling up loads older pages)
 * and the input bar. The presenter that a subclass creates does the work; this screen shows
 * what it hands over and passes on what the user does.
 */
public abstract class ChatBaseActivity extends PermissionActivity implements ChatBaseContract.View, ChatActionListener {

    private static final String TAG = "ChatBaseActivity";

    /**
     * Intent extra keys; the chat type goes in as a Serializable.
     */
    public static final String CHAT_TYPE = "chat_type";
    public static final String CHAT_ID = "chat_id";

    /** The open chat screen, or null. */
    public static ChatBaseActivity mInstacn;

    /** True while a voice call is being started from a chat. */
    public static boolean mIsLoadingVoiceCall;

    /**
     * 0 when the Intent carries no id.
     */
    public long mChatId;

    /**
     * Single when the Intent carries no type.
     */
    public BMXMessage.MessageType mChatType;

    public View mInputBar;

    public WNIMMessage conversationInfoLIMI;

    public GetCon mGetCon;

    /**
     * Taken from ChatManager once in onCreate; a later change there is not seen here.
     */
    public ChatManager.OrderCallBack mOrderCallBack;

    /** Hears of the chat's conversation once the presenter knows it. */
    public interface GetCon {
        void get(WNIMMessage conversation);
    }

    /**
     * Set by the subclass during createPresenter; the handlers below use it without a null check.
     */
    protected ChatBaseContract.Presenter mPresenter;

    protected TextView mTitleView;
    private LinearLayout mHeadRight;
    private RecyclerView mMessageList;
    private ChatMessageAdapter mAdapter;
    private MessageListHelperV3 mListHelper;
    private EditText mInputView;
    private TextView mRecordView;
    private RecyclerView mOrderList;
    private ChatOrderListAdapter mOrderAdapter;
    /** The message that the last request for older ones started before (asked once each). */
    private Long mPulledBefore;
    /**
     * elapsedRealtime at the press of the voice button, used to time the recording.
     */
    private long mRecordStart;

    /** Opens the chat screen of a single or group chat. */
    public static void startChatActivity(Context context, BMXMessage.MessageType type, long chatId) {
        // Any type other than Group opens the single chat screen.
        Class<?> cls = type == BMXMessage.MessageType.Group ? ChatGroupActivity.class : ChatSingleActivity.class;
        Intent intent = new Intent(context, cls);
        intent.putExtra(CHAT_TYPE, type);
        intent.putExtra(CHAT_ID, chatId);
        // Starting an Activity from a context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Creates the presenter, which hands itself to setPresenter. */
    protected abstract void createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_im);
        // Replaces any earlier screen; onDestroy clears it only if it still points here.
        mInstacn = this;
        mChatType = (BMXMessage.MessageType) getIntent().getSerializableExtra(CHAT_TYPE);
        if (mChatType == null) mChatType = BMXMessage.MessageType.Single;
        mChatId = getIntent().getLongExtra(CHAT_ID, 0);
        mOrderCallBack = ChatManager.getInstance().mOrderCallBack;
        initView();
        createPresenter();
        // Restored before setChatInfo, so the presenter already holds its saved state when it
        // learns the chat.
        if (savedInstanceState != null) {
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
        mPresenter.setChatInfo(mChatType, myUserId(), mChatId);
    }

    /** The user's own number as a number, or 0 when it is not one. */
    private static long myUserId() {
        String userNo = SharePreferenceUtils.getInstance().getUserNo();
        try {
            // A user number such as "10086" becomes 10086; a missing or non-numeric one gives 0.
            return userNo == null ? 0 : Long.parseLong(userNo);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        findViewById(R.id.im_chat_back).setOnClickListener(v -> finish());
        mTitleView = findViewById(R.id.im_chat_title);
        mHeadRight = findViewById(R.id.im_chat_head_right);
        mInputBar = findViewById(R.id.im_chat_input_bar);
        mInputView = findViewById(R.id.im_chat_input);
        mRecordView = findViewById(R.id.im_chat_record);

        mMessageList = findViewById(R.id.im_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mMessageList.setLayoutManager(layoutManager);
        mAdapter = new ChatMessageAdapter(this, this);
        // The helper owns the list, and handing that same instance to the adapter lets the adapter
        // see every change the helper makes.
        mListHelper = new MessageListHelperV3(mMessageList, mAdapter);
        mAdapter.setList(mListHelper.getList());
        mMessageList.setAdapter(mAdapter);
        mMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up with the first row visible loads older messages; this fires on
                // every scroll step, so loadOlder drops repeats.
                if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadOlder();
                }
            }
        });

        findViewById(R.id.im_chat_send).setOnClickListener(v -> {
            String text = mInputView.getText().toString();
            // Whitespace-only input is ignored; other text goes out untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            // The box is cleared before the text is handed to the presenter.
            mInputView.setText("");
            mPresenter.onSendTextRequest(text);
        });
        findViewById(R.id.im_chat_more).setOnClickListener(v -> showFunctions());
        findViewById(R.id.im_chat_voice).setOnTouchListener((v, event) -> {
            // A press starts recording with action 1; a release sends action 2 with the hold time
            // in whole seconds (2900 ms gives 2); a cancelled gesture sends 3.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mRecordStart = SystemClock.elapsedRealtime();
                mPresenter.onSendVoiceRequest(1, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mPresenter.onSendVoiceRequest(2, (SystemClock.elapsedRealtime() - mRecordStart) / 1000);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                mPresenter.onSendVoiceRequest(3, 0);
            }
            // Consuming every event, including the press, keeps the later ACTION_UP and
            // ACTION_CANCEL coming to this view.
            return true;
        });

        mOrderList = findViewById(R.id.im_chat_order_list);
        mOrderList.setLayoutManager(new LinearLayoutManager(this));
        mOrderAdapter = new ChatOrderListAdapter();
        // A tapped card goes out as text: its goods description is the text, and the whole card as
        // JSON is the extend argument.
        mOrderAdapter.setOnItemClickListener(card ->
                mPresenter.onSendTextRequest(card.getData().getGoodsDesc(), new Gson().toJson(card)));
        mOrderList.setAdapter(mOrderAdapter);
        mOrderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for the next page when a downward scroll reaches the end, unless the
                // adapter has no more or no callback is set.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !mOrderAdapter.mNoMore && mOrderCallBack != null) {
                    mOrderCallBack.loadMore();
                }
            }
        });
    }

    /** The chat's functions (album, camera, video, file, location), as the presenter names them. */
    private void showFunctions() {
        // These display names are exactly what onFunctionRequest receives, so the presenter has to
        // compare against the same strings.
        String[] functions = {
                getString(R.string.im_message_func_album),
                getString(R.string.im_message_func_takephoto),
                getString(R.string.im_message_func_video),
                getString(R.string.im_message_func_file),
                getString(R.string.im_message_func_local)
        };
        new AlertDialog.Builder(this)
                .setItems(functions, (dialog, which) -> mPresenter.onFunctionRequest(functions[which]))
                .show();
    }

    private void loadOlder() {
        List<WNIMMessage> list = mListHelper.getList();
        // With no messages there is nothing to page back from.
        if (list.isEmpty()) {
            return;
        }
        WNIMMessage first = list.get(0);
        // If the oldest row is the one asked about last time, nothing is sent, so repeated scroll
        // events or an empty answer do not repeat the request.
        if (Objects.equals(first.messageId, mPulledBefore)) {
            return;
        }
        mPulledBefore = first.messageId;
        // Passes the current count, which showPullChatMessagesV3 uses to keep the reader's place.
        mPresenter.getPullDownChatMessages(first, list.size());
    }

    private void scrollToBottom() {
        if (mAdapter.getItemCount() > 0) {
            mMessageList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Linear search by messageId, -1 when absent; Objects.equals also matches two null ids.
     */
    private int indexOf(WNIMMessage message) {
        List<WNIMMessage> list = mListHelper.getList();
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).messageId, message.messageId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void receiveChatMessageV3(WNIMMessage message) {
        // Posted to the main thread; a message already listed is updated in place and the view
        // does not scroll.
        runOnUiThread(() -> {
            if (indexOf(message) >= 0) {
                mListHelper.updateMessage(message);
            } else {
                mListHelper.addMessage(message);
                scrollToBottom();
            }
        });
    }

    @Override
    public void receiveChatMessageV2(Message message) {
        // This screen lists LIMIIM messages; OpenIM messages have no row here.
        Log.d(TAG, "receiveChatMessageV2 not shown: " + message.getClientMsgID());
    }

    @Override
    public void updateChatMessage(WNIMMessage message) {
        runOnUiThread(() -> mListHelper.updateMessage(message));
    }

    @Override
    public void updateChatMessage(ReadReceiptInfo info) {
        // A receipt names no row here, so every row is rebound.
        runOnUiThread(() -> mAdapter.notifyDataSetChanged());
    }

    @Override
    public void revokeChatMessage(String msgId) {
        runOnUiThread(() -> {
            try {
                // The id has to parse as a number; a non-numeric id is only logged.
                mListHelper.deleteMessage(Long.parseLong(msgId));
            } catch (NumberFormatException e) {
                Log.d(TAG, "revokeChatMessage: no such message " + msgId);
            }
        });
    }

    @Override
    public void showChatMessagesV3(List<WNIMMessage> messages) {
        // Refills the shared list in place instead of replacing it, so the helper and the adapter
        // keep the same instance.
        List<WNIMMessage> list = mListHelper.getList();
        list.clear();
        list.addAll(messages);
        mAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void showPullChatMessagesV3(List<WNIMMessage> messages, int oldMsgSize) {
        // Messages already present are skipped, so an overlapping page adds no duplicates.
        for (WNIMMessage message : messages) {
            if (indexOf(message) < 0) {
                mListHelper.addMessage(message);
            }
        }
        // Keeps the message that was on top where the user left it.
        mMessageList.scrollToPosition(Math.max(mListHelper.getList().size() - oldMsgSize, 0));
    }

    @Override
    public void sendChatMessage(WNIMMessage message) {
        // Posted to the main thread and added without the duplicate check that
        // receiveChatMessageV3 makes.
        runOnUiThread(() -> {
            mListHelper.addMessage(message);
            scrollToBottom();
        });
    }

    @Override
    public void sendChatMessage(Message message) {
        // The older send path hands over an OpenIM message, which this screen does not list.
        Log.d(TAG, "sendChatMessage not shown: " + (message == null ? null : message.getClientMsgID()));
    }

    @Override
    public void sendChatMessage(BMXMessage message) {
        Log.d(TAG, "sendChatMessage not shown: " + message);
    }

    @Override
    public void setHeadTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void setHeadRightList(List<String> icons, Header.TitleHeaderRightListStyle style, ChatManager.RightIconListener listener) {
        mHeadRight.removeAllViews();
        // Old icons are removed first, so null leaves the bar empty, as an empty list does.
        if (icons == null) {
            return;
        }
        // Big gives 36dp icons; any other style gives 24dp.
        int size = ScreenUtils.dp2px(style == Header.TitleHeaderRightListStyle.Big ? 36 : 24);
        for (int i = 0; i < icons.size(); i++) {
            ImageView icon = new ImageView(this);
            try {
                // Each entry is a drawable id written as decimal text; a non-numeric one leaves
                // the icon blank but still clickable.
                icon.setImageResource(Integer.parseInt(icons.get(i)));
            } catch (NumberFormatException e) {
                Log.d(TAG, "setHeadRightList: not a drawable id " + icons.get(i));
            }
            // i changes with each pass, so the click lambda needs this effectively final copy.
            int position = i;
            icon.setOnClickListener(v -> {
                // The listener passed here wins; otherwise ChatManager's current one is read at
                // tap time.
                ChatManager.RightIconListener l = listener != null ? listener : ChatManager.getInstance().mRightIconListener;
                if (l != null) l.onClick(this, peerUserNo(), position);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginStart(ScreenUtils.dp2px(8));
            mHeadRight.addView(icon, lp);
        }
    }

    /** The other party's number in a single chat, else the chat id. */
    private String peerUserNo() {
        // The static on ChatSingleActivity is checked whatever the chat type; the chat id is used
        // only when it or its sender is absent.
        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
            return ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
        }
        return String.valueOf(mChatId);
    }

    @Override
    public void showRecordMicView(int decibel) {
        // Shows the level as text, e.g. 42 becomes "42 dB".
        mRecordView.setText(decibel + " dB");
    }

    @Override
    public void showRecordView() {
        mRecordView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecordView() {
        mRecordView.setVisibility(View.GONE);
    }

    @Override
    public void cancelVoicePlay() {
        mListHelper.cancelVoicePlay();
    }

    @Override
    public void onItemFunc(WNIMMessage message) {
        mPresenter.onItemFunc(message);
    }

    @Override
    public void onReSendMessage(WNIMMessage message) {
        mPresenter.onReSendMessage(message);
    }

    /** The order cards to choose from (hasDelete: the list starts anew). */
    public void onBottomListDataResult(List<IMMessageCard> list, boolean hasLoadMore, boolean hasDelete) {
        // Read by the order list's scroll listener before it asks for more.
        mOrderAdapter.mNoMore = !hasLoadMore;
        if (hasDelete) {
            // Copies the list so the adapter does not share the caller's; null starts an empty
            // list.
            mOrderAdapter.refresh(list == null ? new ArrayList<>() : new ArrayList<>(list));
        } else if (list != null) {
            mOrderAdapter.add(list);
        }
        // The order list stays hidden while it holds no cards.
        mOrderList.setVisibility(mOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Puts the state of a voice call of this chat into it as a message. */
    public void sendPhoneCallMessage(int phoneStatus, int phoneTime) {
        // Sent as custom type "phoneCall" with content such as {"status":1,"time":60}, both values
        // as the caller gives them.
        JsonObject content = new JsonObject();
        content.addProperty("status", phoneStatus);
        content.addProperty("time", phoneTime);
        mPresenter.onSendCustomRequest("phoneCall", content.toString(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor is registered only while the screen is in the foreground and released again
        // in onPause.
        mPresenter.registerSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
        mPresenter.unRegisterSensor();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter adds its own state, which onCreate hands back through
        // onRestoreInstanceState.
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, whatever its request code.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the Activity's own teardown.
        mPresenter.onDestroyPresenter();
        // Cleared only if no newer chat screen has taken its place, since the old screen's
        // onDestroy can run after the new one's onCreate.
        if (mInstacn == this) {
            mInstacn = null;
        }
    }
}
