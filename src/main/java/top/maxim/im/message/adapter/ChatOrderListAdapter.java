/*
 * Shows a scrollable list of order cards, each with a store logo, store name, status, goods image,
 * description, time and total, and a send button that hands its card to a registered listener. The
 * list is set whole with refresh or extended with add, and each row is rebound from it in
 * onBindViewHolder. Tapping a row's background makes it the single highlighted row, tracked in
 * mSelectedPost. When mNoMore is set, the last row also shows the two end-of-list labels.
 */
package top.maxim.im.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessageCard;

import java.util.List;

import top.maxim.im.common.utils.ScreenUtils;

/**
 * The adapter is raw, so the framework's onBindViewHolder receives the base holder type and casts
 * it to this class's ViewHolder before filling the row.
 */
public class ChatOrderListAdapter extends RecyclerView.Adapter{
    private OnItemClickListener mOnItemClickListener;
    private List<IMMessageCard> imMessageCards;
    /**
     * Adapter position of the highlighted row; -1 means no row is highlighted.
     */
    private int mSelectedPost = -1;
    /**
     * Read only when a row is bound, so after changing it the caller must rebind the last row for
     * the end-of-list labels to appear or hide.
     */
    public boolean mNoMore = false;

    public ChatOrderListAdapter(){
    }

    public ChatOrderListAdapter(List<IMMessageCard> imMessageCards) {
        this.imMessageCards = imMessageCards;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * Replaces the whole backing list and redraws every row; passing null leaves the list empty.
     */
    public void refresh(List<IMMessageCard> imMessageCards){
        this.imMessageCards = imMessageCards;
        notifyDataSetChanged();
    }
    /**
     * The current list must be non-null and accept addAll, so a list must first be given through
     * the constructor or refresh. New rows go at the end; with 4 existing cards and 3 added,
     * positions 4 to 6 are announced as inserted.
     */
    public void add(List<IMMessageCard> list){
        int startPos = imMessageCards.size();
        imMessageCards.addAll(list);
        notifyItemRangeInserted(startPos, list.size());
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_layout,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Both backgrounds are set on every bind because recycled holders keep the previous row's
     * background.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (position == mSelectedPost) {
            viewHolder.cl_bg.setBackgroundResource(R.drawable.item_order_list_select_bg);
        } else {
            viewHolder.cl_bg.setBackgroundResource(R.drawable.item_order_list_bg);
        }
        // Clearing the old row and then setting the new one makes both rebinds draw correctly.
        // With row 2 selected and row 5 tapped, row 2 is redrawn with the plain background and row
        // 5 with the selected one.
        viewHolder.cl_bg.setOnClickListener(v -> {
            if (mSelectedPost == position) {
                return;
            }
            int tmpV = mSelectedPost;
            mSelectedPost = -1;
            notifyItemChanged(tmpV);
            mSelectedPost = position;
            notifyItemChanged(position);
        });
        Context context = viewHolder.cl_bg.getContext();
        IMMessageCard data = imMessageCards.get(position);
        Glide.with(context)
                .load(data.getData().getStoreLogo())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(),new RoundedCorners(360)))
                .into(viewHolder.igv_icon_order);
        viewHolder.txt_name_order.setText(data.getData().getStoreName());
        viewHolder.txt_status_order.setText(data.getData().getOrderStatusDesc());
        Glide.with(context)
                .load(data.getData().getGoodsIcon())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(),new RoundedCorners(ScreenUtils.dp2px(8f))))
                .into(viewHolder.igv_good_order);
        viewHolder.txt_good_name.setText(data.getData().getGoodsDesc());
        viewHolder.txt_order_time.setText(data.getData().getOrderTime());
        viewHolder.txt_order_price.setText(data.getData().getTotal());
        // When the card has no send text, the view's current text is left unchanged.
        if (data.getData().getSendTxt() != null){
            viewHolder.txt_order_send.setText(data.getData().getSendTxt());
        }
        viewHolder.txt_order_send.setOnClickListener(v->{
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(data);
            }
        });

        // Shows the labels only on the final row. With 10 cards and mNoMore true, position 9
        // matches because 9 + 1 equals 10.
        if (mNoMore && position + 1== getItemCount()){
            viewHolder.txt_order_no_more.setVisibility(View.VISIBLE);
            viewHolder.txt_order_no_more_desc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txt_order_no_more.setVisibility(View.GONE);
            viewHolder.txt_order_no_more_desc.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Reports zero while no list has been set, so the view can bind before any data arrives.
        return imMessageCards==null?0:imMessageCards.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding a row does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final View cl_bg;
        public final ImageView igv_icon_order;
        public final TextView txt_name_order;
        public final TextView txt_status_order;
        public final ImageView igv_good_order;
        public final TextView txt_good_name;
        public final TextView txt_order_time;
        public final TextView txt_order_price;
        public final TextView txt_order_send;
        public final TextView txt_order_no_more;
        public final TextView txt_order_no_more_desc;

        public ViewHolder(View view) {
            super(view);
            cl_bg = view.findViewById(R.id.cl_bg);
            igv_icon_order = view.findViewById(R.id.igv_icon_order);
            igv_good_order = view.findViewById(R.id.igv_good_order);
            txt_name_order = view.findViewById(R.id.txt_name_order);
            txt_status_order = view.findViewById(R.id.txt_status_order);
            txt_good_name = view.findViewById(R.id.txt_good_name);
            txt_order_time = view.findViewById(R.id.txt_order_time);
            txt_order_price = view.findViewById(R.id.txt_order_price);
            txt_order_send = view.findViewById(R.id.txt_order_send);
            txt_order_no_more = view.findViewById(R.id.txt_order_no_more);
            txt_order_no_more_desc = view.findViewById(R.id.txt_order_no_more_desc);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(IMMessageCard imMessageCard);
    }
}
