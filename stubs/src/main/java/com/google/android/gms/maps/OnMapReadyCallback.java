// Stand-in for Google Maps (play-services-maps): OnMapReadyCallback. See MapView.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
