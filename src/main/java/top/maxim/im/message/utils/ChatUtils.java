package top.maxim.im.message.utils;

import android.graphics.BitmapFactory;

/**
 * Helpers for chat attachments.
 */
public class ChatUtils {

    private static ChatUtils sInstance;

    public static synchronized ChatUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ChatUtils();
        }
        return sInstance;
    }

    /** Width and height of the image file at path, read without decoding it (0, 0 if unreadable). */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
