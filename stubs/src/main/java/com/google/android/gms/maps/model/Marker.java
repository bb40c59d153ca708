// Stand-in for Google Maps (play-services-maps): Marker, as recorded by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng mPosition;
    private final Consumer<Marker> mOnRemove;
    private boolean mVisible = true;
    private BitmapDescriptor mIcon;
    private float mZIndex;

    public Marker(LatLng position, Consumer<Marker> onRemove) {
        mPosition = position;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * The icon is only stored here; the library redraws the marker with it.
     */
    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void remove() {
        mOnRemove.accept(this);
    }
}
