// Stand-in for the Mapbox Maps SDK (legacy 9.x): Polyline, as recorded by the stand-in MapboxMap.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> mPoints;
    private final Consumer<Polyline> mOnRemove;

    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        mPoints = new ArrayList<>(options.mPoints);
        mOnRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void remove() {
        mOnRemove.accept(this);
    }
}
