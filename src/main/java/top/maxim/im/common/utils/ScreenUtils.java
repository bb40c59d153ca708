/*
 * Converts dp to whole pixels.
 */
package top.maxim.im.common.utils;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dp2px(float dp) {
        // 10dp at density 2.75: 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
