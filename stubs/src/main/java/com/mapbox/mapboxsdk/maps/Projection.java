// Stand-in for the Mapbox Maps SDK (legacy 9.x): Projection. Web Mercator, 512-pixel tiles, the
// camera target at the centre of the view.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private final double mScale;
    private final PointF mCenter;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, int width, int height) {
        mScale = 512 * Math.pow(2, camera.zoom);
        mCenter = new PointF(width / 2f, height / 2f);
        mCenterX = mercatorX(camera.target.getLongitude());
        mCenterY = mercatorY(camera.target.getLatitude());
    }

    public PointF toScreenLocation(LatLng latLng) {
        return new PointF((float) (mCenter.x + (mercatorX(latLng.getLongitude()) - mCenterX) * mScale),
                (float) (mCenter.y + (mercatorY(latLng.getLatitude()) - mCenterY) * mScale));
    }

    public LatLng fromScreenLocation(PointF point) {
        double x = mCenterX + (point.x - mCenter.x) / mScale;
        double y = mCenterY + (point.y - mCenter.y) / mScale;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2), x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new PointF(0, 0)), fromScreenLocation(new PointF(mCenter.x * 2, 0)));
    }

    /** 0 at 180°W, 1 at 180°E. */
    private static double mercatorX(double longitude) {
        return longitude / 360 + 0.5;
    }

    /** 0 at the top of the world, 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }
}
