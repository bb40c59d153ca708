// Stand-in for the Mapbox Maps SDK (legacy 9.x): CameraUpdateFactory.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Zoom updates keep only the target; Mapbox's also keep bearing and tilt.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom);
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition(map.getCameraPosition().target, zoom);
    }

    public static CameraUpdate zoomBy(double amount) {
        return map -> new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom + amount);
    }
}
