/*
 * Minimal full-screen video player. open() starts the given activity class with the path extra,
 * and onCreate builds a black FrameLayout with a centred VideoView, attaches a MediaController,
 * and starts playback at once.
 */
package top.maxim.im.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a message's video file full screen, with the system's controls.
 */
public class VideoDetailActivity extends AppCompatActivity {

    /**
     * Package-private so that subclasses in this package can share the same extra key.
     */
    static final String PATH = "path";

    public static void openVideoDetail(Context context, String path) {
        open(context, VideoDetailActivity.class, path);
    }

    /**
     * Taking the class lets subclasses launch themselves with the same path extra and the same
     * NEW_TASK rule.
     */
    static void open(Context context, Class<?> cls, String path) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(PATH, path);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        // Full width with wrapped height, centred vertically on the black background.
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        // The controls pop up anchored to the video view.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoPath(getIntent().getStringExtra(PATH));
        // Playback starts from the beginning on every creation. No position is restored after
        // recreation.
        video.start();
    }
}
