// Stand-in for Google Maps (play-services-maps): Polyline, as recorded by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final Consumer<Polyline> mOnRemove;

    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        mPoints = new ArrayList<>(options.mPoints);
        mColor = options.mColor;
        mOnRemove = onRemove;
    }

    /**
     * The stored list itself is returned, where the library returns a copy.
     */
    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public void remove() {
        mOnRemove.accept(this);
    }
}
