package top.maxim.im.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the system gallery and camera for a result.
 */
public class CameraUtils {

    private static CameraUtils sInstance;

    public static synchronized CameraUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CameraUtils();
        }
        return sInstance;
    }

    /** Picks one image; the result's data is its content Uri. */
    public void takeGalley(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Takes a photo that the camera writes to path (dir is created first). */
    public void takePhoto(String dir, String path, Activity activity, int requestCode) {
        new File(dir).mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new photo name, from the time it is taken. */
    public String getCameraName() {
        return "IMG_" + System.currentTimeMillis();
    }
}
