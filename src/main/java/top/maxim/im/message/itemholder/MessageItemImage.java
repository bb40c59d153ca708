package top.maxim.im.message.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.message.interfaces.ChatActionListener;

/**
 * Image row: the thumbnail of content {"url", "ex":"{width,height}"}. While the image is sending,
 * url is the local file. A tap goes to onItemFunc through the row's listener.
 */
public class MessageItemImage extends MessageItemBaseView {

    /** The longer edge of a thumbnail at most, in dp. */
    private static final int THUMB_MAX_DP = 140;

    private ImageView mImageView;

    public MessageItemImage(Context context, ChatActionListener listener, int itemPos, RecyclerView.Adapter adapter) {
        super(context, listener, itemPos, adapter);
    }

    @Override
    public View initView(ViewGroup parent) {
        mImageView = new ImageView(mContext);
        parent.addView(mImageView);
        return mImageView;
    }

    @Override
    public void bindData() {
        String url = "";
        int width = 0;
        int height = 0;
        try {
            JSONObject contentJSONObject = new JSONObject(mMaxMessageV3.content);
            url = contentJSONObject.optString("url", "");
            JSONObject exJSONObject = new JSONObject(contentJSONObject.optString("ex", "{}"));
            width = exJSONObject.optInt("width");
            height = exJSONObject.optInt("height");
        } catch (JSONException e) {
        }
        int max = ScreenUtils.dp2px(THUMB_MAX_DP);
        if (width <= 0 || height <= 0) {
            width = max;
            height = max;
        }
        // Only larger images are scaled down, keeping their proportions.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width * scale), Math.round(height * scale)));
        Glide.with(mContext).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8))))
                .into(mImageView);
    }
}
