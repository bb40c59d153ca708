// Stand-in for the Mapbox Maps SDK (legacy 9.x): Style. Keeps the style URI and the images added
// to it; the stand-in loads no style sheet, so it has no layers.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.HashMap;
import java.util.Map;

public class Style {
    private final String mUri;
    private final Map<String, Bitmap> mImages = new HashMap<>();

    Style(String uri) {
        mUri = uri;
    }

    public void addImage(String name, Bitmap image) {
        mImages.put(name, image);
    }

    public void removeImage(String name) {
        mImages.remove(name);
    }

    public Layer getLayer(String layerId) {
        return null;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
