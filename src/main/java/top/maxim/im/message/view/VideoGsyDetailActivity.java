package top.maxim.im.message.view;

import android.content.Context;

/**
 * Plays a downloaded video of a message; the same player as VideoDetailActivity.
 */
public class VideoGsyDetailActivity extends VideoDetailActivity {

    public static void openVideoDetail(Context context, String path) {
        open(context, VideoGsyDetailActivity.class, path);
    }
}
