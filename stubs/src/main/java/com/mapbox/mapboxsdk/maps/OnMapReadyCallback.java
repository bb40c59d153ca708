// Stand-in for the Mapbox Maps SDK (legacy 9.x): OnMapReadyCallback. See MapView.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
