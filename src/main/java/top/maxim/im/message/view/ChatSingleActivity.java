/*
 * Single-chat screen that stores its presenter and can swap the usual title for a driver header
 * with a name, info line, round avatar and call button.
 */
package top.maxim.im.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessage;

import top.maxim.im.message.contract.ChatSingleContract;
import top.maxim.im.message.presenter.ChatSinglePresenterLIMIIM;

/**
 * The chat screen of a single chat.
 */
public class ChatSingleActivity extends ChatBaseActivity implements ChatSingleContract.View {

    /** The chat that is being opened: the other party, group, header icons (set before start). */
    public static IMMessage mIMMessage;

    @Override
    protected void createPresenter() {
        // The presenter is not kept here. mPresenter is only set when setPresenter is called.
        new ChatSinglePresenterLIMIIM(this);
    }

    @Override
    public void setPresenter(ChatSingleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setHeadDriverView(String name, String driverInfo, String avatarUrl, Runnable onClick) {
        // Hides the standard title so the driver header takes its place.
        mTitleView.setVisibility(View.GONE);
        findViewById(R.id.im_chat_driver).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.im_chat_driver_name)).setText(name);
        ((TextView) findViewById(R.id.im_chat_driver_info)).setText(driverInfo);
        ImageView avatar = findViewById(R.id.im_chat_driver_avatar);
        Glide.with(this).load(avatarUrl).placeholder(R.drawable.ic_avatar_placeholder_im).circleCrop().into(avatar);
        // The listener is always set. With a null onClick the call button does nothing instead of
        // failing.
        findViewById(R.id.im_chat_driver_call).setOnClickListener(v -> {
            if (onClick != null) onClick.run();
        });
    }
}
