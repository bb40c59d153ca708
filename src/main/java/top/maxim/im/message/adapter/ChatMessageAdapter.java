package top.maxim.im.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.MessageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.message.interfaces.ChatActionListener;
import top.maxim.im.message.itemholder.MessageItemBaseView;
import top.maxim.im.message.itemholder.MessageItemImage;
import top.maxim.im.message.itemholder.MessageItemLocation;
import top.maxim.im.message.itemholder.MessageItemText;

/**
 * The rows of a chat, oldest first. The user's own messages sit on the right, the others' on the
 * left; an image message gets an image row, a location message a location row, any other a text
 * row. A row shows its time when it is the first or comes more than TIME_GAP_MS after the one
 * before it.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ItemHolder> {

    /** Translations already fetched, by message id. */
    public static Map<String, String> mTransMap = new HashMap<>();

    static final long TIME_GAP_MS = 5 * 60 * 1000;

    /** Added to the side (ITEM_LEFT or ITEM_RIGHT) in the view type of an image row. */
    static final int TYPE_IMAGE = 2;

    /** Added to the side in the view type of a location row. */
    static final int TYPE_LOCATION = 4;

    private final Context mContext;

    private final ChatActionListener mActionListener;

    private List<WNIMMessage> mList = new ArrayList<>();

    public ChatMessageAdapter(Context context, ChatActionListener actionListener) {
        mContext = context;
        mActionListener = actionListener;
    }

    public void setList(List<WNIMMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public WNIMMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        WNIMMessage message = mList.get(position);
        String me = SharePreferenceUtils.getInstance().getUserNo();
        int side = me != null && Objects.equals(me, message.fromOperatorNo)
                ? MessageItemBaseView.ITEM_RIGHT : MessageItemBaseView.ITEM_LEFT;
        boolean image = message.category == MessageRequest.Category.IMAGE.getValue();
        boolean location = message.category == MessageRequest.Category.LOCATION.getValue();
        return image ? side + TYPE_IMAGE : location ? side + TYPE_LOCATION : side;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MessageItemBaseView item = viewType >= TYPE_LOCATION
                ? new MessageItemLocation(mContext, mActionListener, viewType - TYPE_LOCATION, this)
                : viewType >= TYPE_IMAGE
                ? new MessageItemImage(mContext, mActionListener, viewType - TYPE_IMAGE, this)
                : new MessageItemText(mContext, mActionListener, viewType, this);
        View view = item.obtainView(parent);
        item.setItemViewListener(item);
        return new ItemHolder(view, item);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.item.bindData(mList.get(position));
        holder.item.showChatExtra(showTime(position), false);
    }

    /** True when the row at position shows its time. */
    boolean showTime(int position) {
        if (position == 0) {
            return true;
        }
        Long time = mList.get(position).timestamp;
        Long before = mList.get(position - 1).timestamp;
        return time == null || before == null || time - before > TIME_GAP_MS;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        holder.item.onViewAttach();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        holder.item.onViewDetach();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final MessageItemBaseView item;

        ItemHolder(View view, MessageItemBaseView item) {
            super(view);
            this.item = item;
        }
    }
}
