/*
 * Wraps Universal Image Loader's DisplayImageOptions, so callers build display settings through
 * this class's own Builder. Each Builder method forwards to the library builder and returns itself
 * for chaining. build wraps the library's built options in a new config.
 */
package top.maxim.im.common.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How BMImageLoader shows an image: caching, the drawables for an empty url, a failure and
 * while loading, and the bitmap format (Universal Image Loader's display options).
 */
public class ImageRequestConfig {

    /**
     * Package-private so BMImageLoader can pass it straight to ImageLoader.displayImage.
     */
    final DisplayImageOptions options;

    private ImageRequestConfig(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /**
         * Any setting that is never called keeps the library builder's default.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public ImageRequestConfig build() {
            return new ImageRequestConfig(builder.build());
        }
    }
}
