// Stand-in for the Mapbox annotation plugin (v9): SymbolOptions.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {
    LatLng mLatLng;
    String mIconImage;
    Float mIconSize;

    public SymbolOptions withLatLng(LatLng latLng) {
        mLatLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        mIconImage = iconImage;
        return this;
    }

    /**
     * Stored but never read; the plugin scales icons by it.
     */
    public SymbolOptions withIconSize(Float iconSize) {
        mIconSize = iconSize;
        return this;
    }
}
