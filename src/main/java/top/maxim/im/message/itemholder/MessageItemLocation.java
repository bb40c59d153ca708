/*
 * Builds a location chat row in code: a white, padded vertical box with the short address in 15sp
 * over the full address in 12sp, both in one dark colour and at most 240dp wide. bindData reads
 * both texts from the ex object, which is nested as a JSON string inside the message content.
 * Latitude and longitude are not shown.
 */
package top.maxim.im.message.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmemex.im.R;

import org.json.JSONException;
import org.json.JSONObject;

import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.message.interfaces.ChatActionListener;

/**
 * Location row: the place of content {"latitude", "longitude", "ex":"{address,shortAddress}"},
 * its short address over its address. A tap goes to onItemFunc through the row's listener.
 */
public class MessageItemLocation extends MessageItemBaseView {

    private TextView mShortAddress, mAddress;

    public MessageItemLocation(Context context, ChatActionListener listener, int itemPos, RecyclerView.Adapter adapter) {
        super(context, listener, itemPos, adapter);
    }

    @Override
    public View initView(ViewGroup parent) {
        LinearLayout place = new LinearLayout(mContext);
        place.setOrientation(LinearLayout.VERTICAL);
        // A colour resource used as the background of the whole box.
        place.setBackgroundResource(R.color.color_white);
        place.setPadding(ScreenUtils.dp2px(8), ScreenUtils.dp2px(8), ScreenUtils.dp2px(8), ScreenUtils.dp2px(8));
        mShortAddress = new TextView(mContext);
        mShortAddress.setTextSize(15);
        mAddress = new TextView(mContext);
        mAddress.setTextSize(12);
        // Shared styling for both lines; they are added in this order, so the short address sits
        // on top.
        for (TextView text : new TextView[]{mShortAddress, mAddress}) {
            text.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            text.setMaxWidth(ScreenUtils.dp2px(240));
            place.addView(text);
        }
        parent.addView(place);
        return place;
    }

    @Override
    public void bindData() {
        String address = "";
        String shortAddress = "";
        try {
            // ex is itself a JSON string inside content, hence the second parse; a missing ex
            // parses as an empty object.
            JSONObject exJSONObject = new JSONObject(new JSONObject(mMaxMessageV3.content).optString("ex", "{}"));
            address = exJSONObject.optString("address");
            shortAddress = exJSONObject.optString("shortAddress");
        } catch (JSONException e) {
        }
        mShortAddress.setText(shortAddress);
        mAddress.setText(address);
    }
}
