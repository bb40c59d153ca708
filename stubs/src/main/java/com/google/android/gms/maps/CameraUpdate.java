// Stand-in for Google Maps (play-services-maps): CameraUpdate, a change to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera, Projection projection);
}
