/*
 * Shows its image centre-cropped and clipped to an oval that fills the view's bounds, which is a
 * circle when width equals height.
 */
package top.maxim.im.common.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView cut to a circle (avatars).
 */
public class ShapeImageView extends ImageView {

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Taken from the view's current size each time the outline is asked for, so the
                // oval follows size changes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline would only shape shadows, and the image itself would stay
        // rectangular.
        setClipToOutline(true);
    }
}
