/*
 * Starts the system video capture with a new file under the camera cache directory as its output,
 * passed as a FileProvider uri, then finishes with the file's path and metadata. The planned path
 * is kept in the saved state. An Activity recreated while the camera was open therefore does not
 * launch it again, yet still finds the file when the result arrives. A cancel or a missing file
 * ends with RESULT_CANCELED and no data.
 */
package top.maxim.im.common.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import top.maxim.im.common.utils.FileConfig;

/**
 * Records a video with the system camera into the app's camera cache and returns it: extras
 * "record_type" 1, "video_path", "duration" (seconds), "width" and "height".
 */
public class PhotoRecorderActivity extends Activity {

    private static final String TAG = "PhotoRecorderActivity";
    private static final int RECORD = 1;
    private static final String VIDEO_PATH = "video_path";

    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation only the path is restored; the result of the earlier launch is
            // still delivered to onActivityResult.
            mVideoPath = savedInstanceState.getString(VIDEO_PATH);
            return;
        }
        File dir = new File(FileConfig.DIR_APP_CACHE_CAMERA);
        dir.mkdirs();
        // The millisecond timestamp in the name gives each recording its own file.
        mVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The authority is the package name plus ".fileProvider", which has to match a provider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(mVideoPath));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VIDEO_PATH, mVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and an existing file are needed; requestCode is not checked, since this
        // Activity starts only the one request.
        if (resultCode != RESULT_OK || !new File(mVideoPath).exists()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("record_type", 1);
        result.putExtra(VIDEO_PATH, mVideoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // Duration metadata is in milliseconds, and integer division drops the rest, so 12800
            // ms gives 12 seconds.
            result.putExtra("duration", (int) (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000));
            result.putExtra("width", (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            result.putExtra("height", (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            Log.e(TAG, "metadata: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "release: " + e);
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Missing or non-numeric metadata becomes 0, so a video whose size cannot be read reports
     * width and height 0.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
