package top.maxim.im.common.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from a url in an ImageView as an ImageRequestConfig says, through the Universal
 * Image Loader that IMServiceManager initialises.
 */
public class BMImageLoader {

    private static BMImageLoader sInstance;

    public static synchronized BMImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new BMImageLoader();
        }
        return sInstance;
    }

    public void display(ImageView imageView, String url, ImageRequestConfig config) {
        ImageLoader.getInstance().displayImage(url, imageView, config.options);
    }
}
