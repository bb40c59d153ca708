/*
 * Backs a list of chat messages, drawing each row as a left bubble with the other user's name for
 * received messages or a right bubble with the current user's name otherwise. A row holds either
 * text or an image loaded by Glide from a local file. When an image has no local file yet, the row
 * asks the chat manager to download its thumbnail and shows only the name. The add methods append
 * to the shared message list and refresh the list so that getView sees the new items.
 */
package com.fenmemex.im.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.UserInfo;

import im.manager.ChatManager;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Held by reference, so add and addAll also change the caller's list; getCount treats a null
     * list as empty.
     */
    private List<IMMessage> mIMMessages;
    private Context mConext;
    private UserInfo mMine;
    private UserInfo mOther;

    /**
     * Compared against getIsReceiveMsg(): a value of 1 picks the left layout, and any other value
     * picks the right one.
     */
    private static int LEFT_MESSAGE = 1;
    private static int RIGHTT_MESSAGE = 2;

    public ChatAdapter(List<IMMessage> mIMMessages,UserInfo mine,UserInfo other, Context mConext) {
        this.mIMMessages = mIMMessages;
        this.mConext = mConext;
        this.mMine = mine;
        this.mOther = other;
    }

    public void addAll(List<IMMessage> messageList) {
        mIMMessages.addAll(messageList);
        // notifyDataSetChanged makes the list query getCount again and redraw its visible rows.
        notifyDataSetChanged();
    }

    public void add(IMMessage message) {
        mIMMessages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mIMMessages == null) {
            return 0;
        }
        return mIMMessages.size();
    }

    @Override
    public Object getItem(int i) {
        return mIMMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an item's id changes whenever items are inserted
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IMMessage message = mIMMessages.get(i);
        ViewHolder viewHolder = null;
        // A recycled row carries its ViewHolder in its tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            view = LayoutInflater.from(mConext).inflate(R.layout.chat_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.vLeft = view.findViewById(R.id.fl_left);
            viewHolder.txtNameLeft = view.findViewById(R.id.txt_name_left);
            viewHolder.txtContentLeft = view.findViewById(R.id.txt_content_left);
            viewHolder.igvContentLeft = view.findViewById((R.id.igv_content_left));
            viewHolder.vRight = view.findViewById(R.id.fl_right);
            viewHolder.txtNameRight = view.findViewById(R.id.txt_name_right);
            viewHolder.txtContentRight = view.findViewById(R.id.txt_content_right);
            viewHolder.igvContentRight = view.findViewById((R.id.igv_content_right));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both sides are hidden first because a recycled row may still show the side of the
        // message it displayed before.
        viewHolder.vLeft.setVisibility(View.GONE);
        viewHolder.vRight.setVisibility(View.GONE);
        if (message.getIsReceiveMsg() == LEFT_MESSAGE) {
            viewHolder.vLeft.setVisibility(View.VISIBLE);
            viewHolder.txtNameLeft.setText(mOther.getName());
            // Text and image are both hidden before one is chosen, for the same recycling reason.
            viewHolder.txtContentLeft.setVisibility(View.GONE);
            viewHolder.igvContentLeft.setVisibility(View.GONE);
            if (message.getType() == IMMessage.ContentType.Image) {
                // With no local path, the thumbnail download is requested and the row returns
                // early with both content views hidden; the image can only appear on a later
                // getView call, after a path has been set.
                if (message.getContent().getFilePath() == null
                        || message.getContent().getFilePath().isEmpty()) {
                    ChatManager.getInstance().downMessageThumb(message.getOriMesasge());
                    return view;
                }
                viewHolder.igvContentLeft.setVisibility(View.VISIBLE);
                Glide.with(mConext).load(Uri.fromFile(new File(message.getContent().getFilePath())))
                        .into(viewHolder.igvContentLeft);
            } else {
                viewHolder.txtContentLeft.setVisibility(View.VISIBLE);
                viewHolder.txtContentLeft.setText(message.getContent().getText());
            }
        } else {
            viewHolder.vRight.setVisibility(View.VISIBLE);
            viewHolder.txtNameRight.setText(mMine.getName());
            viewHolder.txtContentRight.setVisibility(View.GONE);
            viewHolder.igvContentRight.setVisibility(View.GONE);
            // Same flow as the left side, but for messages that are not received, labelled with
            // the current user's name.
            if (message.getType() == IMMessage.ContentType.Image) {
                if(message.getContent().getFilePath() == null
                        || message.getContent().getFilePath().isEmpty()){
                    ChatManager.getInstance().downMessageThumb(message.getOriMesasge());
                    return view;
                }
                viewHolder.igvContentRight.setVisibility(View.VISIBLE);
                Glide.with(mConext).load(Uri.fromFile(new File(message.getContent().getFilePath())))
                        .into(viewHolder.igvContentRight);
            } else {
                viewHolder.txtContentRight.setVisibility(View.VISIBLE);
                viewHolder.txtContentRight.setText(message.getContent().getText());
            }
        }
        return view;
    }

    /**
     * Caches the views of one inflated chat_list_item row; the private constructor keeps creation
     * inside the adapter.
     */
    public class ViewHolder {
        View vLeft;
        TextView txtNameLeft;
        TextView txtContentLeft;
        ImageView igvContentLeft;
        View vRight;
        TextView txtNameRight;
        TextView txtContentRight;
        ImageView igvContentRight;

        private ViewHolder() {
        }
    }
}
