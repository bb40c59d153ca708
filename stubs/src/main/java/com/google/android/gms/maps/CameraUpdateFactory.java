// Stand-in for Google Maps (play-services-maps): CameraUpdateFactory.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * These updates are plain functions of the current camera and projection, which this stub's
 * GoogleMap applies in one step; the real map animates them over time.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return update((camera, projection) -> new CameraPosition(latLng, zoom));
    }

    /** Moves the camera by the given pixels (positive x: the view shows what lay to the right). */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return update((camera, projection) -> {
            Point center = projection.toScreenLocation(camera.target);
            LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x + xPixel), Math.round(center.y + yPixel)));
            return new CameraPosition(target, camera.zoom);
        });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return update((camera, projection) -> new CameraPosition(camera.target, zoom));
    }

    public static CameraUpdate zoomBy(float amount) {
        return update((camera, projection) -> new CameraPosition(camera.target, camera.zoom + amount));
    }

    private interface Step {
        CameraPosition apply(CameraPosition camera, Projection projection);
    }

    private static CameraUpdate update(Step step) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                return step.apply(camera, projection);
            }
        };
    }
}
