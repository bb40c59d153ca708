/*
 * Shows a list of reply texts as tappable rows and marks each tapped row as sent. Each
 * CommonMessageBean becomes one TextView row showing its name. A tap on a row that is not yet
 * selected records its position, which switches the row to the sent background and icon. The tap
 * then redraws the list and tells the registered OnItemClickListener. The selection set only
 * grows, so each row can trigger the listener once.
 */
package top.maxim.im.message.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmemex.im.R;

import java.util.ArrayList;
import java.util.List;

import top.maxim.im.common.bean.CommonMessageBean;

public class CommonMssageListAdapter extends RecyclerView.Adapter {
    private List<CommonMessageBean> mMessageBeanList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the positions tapped so far. A position is added at most once and is never removed
     * here, so a tapped row stays in the sent style.
     */
    private List<Integer> mSelectedPos = new ArrayList<>();
    /**
     * Loaded from the first bound row's context and reused for every row after that.
     */
    private Drawable mTxtLeftDrawableSend , mTxtLeftDrawableSended;

    public CommonMssageListAdapter() {
    }

    public CommonMssageListAdapter(List<CommonMessageBean> mMessageBeanList) {
        this.mMessageBeanList = mMessageBeanList;
    }

    public void setOnItemClickListener(OnItemClickListener listener ) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_reply_common,parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this overload. The cast is valid because onCreateViewHolder only
        // creates this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only the second drawable is checked because both are assigned together.
        if (mTxtLeftDrawableSended == null) {
            mTxtLeftDrawableSend = holder.getTextView().getContext().getDrawable(R.drawable.reply_send_icon);
            mTxtLeftDrawableSended = holder.getTextView().getContext().getDrawable(R.drawable.reply_sended_icon);
        }

        if (mSelectedPos.contains(position)) {
            holder.textView.setBackgroundResource(R.drawable.message_reply_sended_bg);
            // The icon goes into the right-hand slot of the TextView's compound drawables; the
            // other slots are cleared.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, mTxtLeftDrawableSended, null);
        }else{
            holder.textView.setBackgroundResource(R.drawable.message_reply_bg);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, mTxtLeftDrawableSend, null);
        }
        holder.textView.setText(mMessageBeanList.get(position).getName());

        // The lambda keeps the position from bind time. Tapping row 2 twice adds 2 and calls
        // onItemClick only on the first tap.
        holder.textView.setOnClickListener(view -> {
            if (!mSelectedPos.contains(position)) {
                mSelectedPos.add(position);
                // Rebinds all rows so the tapped one switches to the sent background and icon.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.textView , position );
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The no-argument constructor leaves the list null, which shows an empty list.
        if (mMessageBeanList == null)
            return 0;
        return mMessageBeanList.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.txt_content);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int pos);
    }


}
