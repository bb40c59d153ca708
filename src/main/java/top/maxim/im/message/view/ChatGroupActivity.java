/*
 * Group (order) chat screen that draws the title-bar heads, invitation button, quick replies,
 * bottom chips, order link and @-mentions from data the presenter hands in. createPresenter does
 * not keep the presenter it builds, so mPresenter holds one only after setPresenter is called.
 * Each setter finds its own view and overwrites that view's state, so calling one again replaces
 * what it showed before. A tap on a quick reply goes back to mPresenter as text to send.
 */
package top.maxim.im.message.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmemex.im.R;

import java.util.List;

import im.manager.ChatManager;
import top.maxim.im.common.bean.CommonMessageBean;
import top.maxim.im.common.bean.TitleHeaderBean;
import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.message.adapter.CommonMssageListAdapter;
import top.maxim.im.message.contract.ChatGroupContract;
import top.maxim.im.message.presenter.ChatGroupPresenterLIMIIM;

/**
 * The chat screen of a group (order) chat: members in the title bar, the customer-service
 * invitation, quick replies and the order link.
 */
public class ChatGroupActivity extends ChatBaseActivity implements ChatGroupContract.View {

    @Override
    protected void createPresenter() {
        // The object is not stored here. A reply tap reads mPresenter, so that tap needs
        // setPresenter to have run first.
        new ChatGroupPresenterLIMIIM(this);
    }

    @Override
    public void setPresenter(ChatGroupContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setHeadTitleLeft(String title) {
        TextView view = findViewById(R.id.im_chat_title_left);
        view.setText(title);
        // A null or empty title hides the view instead of leaving a blank gap.
        view.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setHeadList(List<TitleHeaderBean> list) {
        LinearLayout head = findViewById(R.id.im_chat_head_list);
        // Old heads are cleared first, so each call replaces the row instead of adding to it. A
        // null list leaves the row empty.
        head.removeAllViews();
        if (list == null) {
            return;
        }
        // The side of every avatar, 32dp in pixels, is worked out once for the whole loop.
        int size = ScreenUtils.dp2px(32);
        for (TitleHeaderBean bean : list) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            ImageView avatar = new ImageView(this);
            // The local drawable is used only when a resource is set and there is no URL. A bean
            // with both loads the URL, and a bean with neither goes to Glide with the placeholder.
            if (bean.getDrawableRes() != 0 && TextUtils.isEmpty(bean.getUrl())) {
                avatar.setImageResource(bean.getDrawableRes());
            } else {
                Glide.with(this).load(bean.getUrl()).placeholder(R.drawable.ic_avatar_placeholder_im).circleCrop().into(avatar);
            }
            item.addView(avatar, new LinearLayout.LayoutParams(size, size));
            if (!TextUtils.isEmpty(bean.getLabel())) {
                TextView label = new TextView(this);
                label.setText(bean.getLabel());
                label.setTextSize(10);
                item.addView(label);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 4dp gap after each head, including the last one.
            lp.setMarginEnd(ScreenUtils.dp2px(4));
            head.addView(item, lp);
        }
    }

    @Override
    public void showInviteCustomer(boolean show, Runnable onClick) {
        TextView invite = findViewById(R.id.im_chat_invite);
        invite.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding also clears the listener, so a hidden button never runs an old action. A null
        // onClick leaves the button shown but with no click.
        invite.setOnClickListener(show && onClick != null ? v -> onClick.run() : null);
    }

    @Override
    public void showInviteCustomerV2(boolean show, Runnable onClick) {
        showInviteCustomer(show, onClick);
    }

    @Override
    public void setReplyList(List<CommonMessageBean> list) {
        RecyclerView replies = findViewById(R.id.im_chat_reply_list);
        // An empty list hides the row and returns before setting an adapter, so the previous
        // adapter stays attached.
        if (list == null || list.isEmpty()) {
            replies.setVisibility(View.GONE);
            return;
        }
        replies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CommonMssageListAdapter adapter = new CommonMssageListAdapter(list);
        // The clicked position indexes the same list given to the adapter, and that item's name is
        // sent as plain text.
        adapter.setOnItemClickListener((view, position) -> mPresenter.onSendTextRequest(list.get(position).getName()));
        replies.setAdapter(adapter);
        replies.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBottomChip(boolean show, boolean rider, boolean customerService) {
        findViewById(R.id.im_chat_chips).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.im_chat_chip_rider).setVisibility(rider ? View.VISIBLE : View.GONE);
        findViewById(R.id.im_chat_chip_service).setVisibility(customerService ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrderDetail(String orderNo) {
        TextView order = findViewById(R.id.im_chat_order_detail);
        order.setText(orderNo);
        order.setVisibility(TextUtils.isEmpty(orderNo) ? View.GONE : View.VISIBLE);
        // The listener is set even when the view is hidden, and it passes orderNo as it was when
        // this method ran.
        order.setOnClickListener(v -> ChatManager.getInstance().clickOrderDetail(orderNo));
    }

    @Override
    public void insertInAt(List<String> names) {
        if (names == null) {
            return;
        }
        EditText input = findViewById(R.id.im_chat_input);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append('@').append(name).append(' ');
        }
        // Inserts at the cursor, for example ["Ann","Bo"] becomes "@Ann @Bo " with a trailing
        // space ready for typing. A null list inserts nothing.
        input.getText().insert(input.getSelectionStart(), text);
    }
}
