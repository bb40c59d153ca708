// Stand-in for Google Maps (play-services-maps): Projection. Web Mercator, 256-pixel tiles, the
// camera target at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final double mWorld;
    private final double mOriginX;
    private final double mOriginY;
    private final int mWidth;

    Projection(CameraPosition camera, int width, int height) {
        mWorld = 256 * Math.pow(2, camera.zoom);
        mOriginX = worldX(camera.target.longitude) - width / 2.0;
        mOriginY = worldY(camera.target.latitude) - height / 2.0;
        mWidth = width;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - mOriginX), (int) Math.round(worldY(latLng.latitude) - mOriginY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x + mOriginX) / mWorld;
        double y = (point.y + mOriginY) / mWorld;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /**
     * Only the two top corners are filled here; the Google Maps class also gives the near corners
     * and the bounds.
     */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(mWidth, 0)));
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * mWorld;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
    }
}
