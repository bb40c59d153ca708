package top.maxim.im.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache directories for chat files. init sets them under the app's files directory.
 */
public class FileConfig {

    public static final String APP_DIR_NAME = "im";

    public static String DIR_APP_CACHE;

    /** Photos taken with the camera. */
    public static String DIR_APP_CACHE_CAMERA;

    /** Recorded voice messages. */
    public static String DIR_APP_CACHE_VOICE;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        DIR_APP_CACHE = new File(root, APP_DIR_NAME + "/cache").getAbsolutePath();
        DIR_APP_CACHE_CAMERA = new File(DIR_APP_CACHE, "camera").getAbsolutePath();
        DIR_APP_CACHE_VOICE = new File(DIR_APP_CACHE, "voice").getAbsolutePath();
        for (String dir : new String[]{DIR_APP_CACHE, DIR_APP_CACHE_CAMERA, DIR_APP_CACHE_VOICE}) {
            new File(dir).mkdirs();
        }
    }
}
