// Stand-in for the Mapbox annotation plugin (v9): Symbol, a point drawn with an image of the style.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {
    private final LatLng mLatLng;
    private String mIconImage;

    Symbol(SymbolOptions options) {
        mLatLng = options.mLatLng;
        mIconImage = options.mIconImage;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public String getIconImage() {
        return mIconImage;
    }

    public void setIconImage(String iconImage) {
        mIconImage = iconImage;
    }
}
