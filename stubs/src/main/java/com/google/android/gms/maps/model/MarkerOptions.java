// Stand-in for Google Maps (play-services-maps): MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;

    /**
     * Null is kept here; the library's MarkerOptions rejects it.
     */
    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
