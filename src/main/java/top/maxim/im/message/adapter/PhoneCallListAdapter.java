/*
 * Shows call participants as a row of avatar images, each loaded through BMImageLoader with one
 * shared request config. Each PhoneCallBean supplies an icon address for one ShapeImageView. A tap
 * on an avatar passes that view and its position to the registered OnItemClickListener.
 */
package top.maxim.im.message.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmemex.im.R;

import java.util.List;

import top.maxim.im.common.bean.PhoneCallBean;
import top.maxim.im.common.view.BMImageLoader;
import top.maxim.im.common.view.ImageRequestConfig;
import top.maxim.im.common.view.ShapeImageView;

public class PhoneCallListAdapter extends RecyclerView.Adapter{
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    private List<PhoneCallBean> mDataList;
    /**
     * Built once in the no-argument constructor and shared by every bind.
     */
    protected ImageRequestConfig ICON_CONFIG;

    public PhoneCallListAdapter() {
        // Uses the default avatar while loading, for an empty address and on failure. The result
        // is cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four.
        ICON_CONFIG = new ImageRequestConfig.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar_icon)
                .showImageOnFail(R.drawable.default_avatar_icon)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_avatar_icon)
                .build();
    }

    public PhoneCallListAdapter(List<PhoneCallBean> dataList) {
        // Runs the no-argument constructor first so ICON_CONFIG exists before any row is bound.
        this();
        this.mDataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_phonecall_group_list_item_view , parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myholder, int position) {
        onBindViewHolder((ViewHolder) myholder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // An exception while loading one row's icon is printed and ignored, so that row still gets
        // its click listener.
        try {
            BMImageLoader.getInstance().display(holder.shapeImageView , mDataList.get(position).getIcon(),ICON_CONFIG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes the position from bind time to the listener together with the avatar view.
        holder.shapeImageView.setOnClickListener(view -> {
            //点击监听
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.shapeImageView  , position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor, counts as zero rows.
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final ShapeImageView shapeImageView;

        public ViewHolder(View view) {
            super(view);
            this.shapeImageView = (ShapeImageView) view.findViewById(R.id.call_avatar);
        }

        public ShapeImageView getShapeImageView() {
            return shapeImageView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

}
