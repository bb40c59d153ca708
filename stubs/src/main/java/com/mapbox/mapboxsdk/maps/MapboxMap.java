// Stand-in for the Mapbox Maps SDK (legacy 9.x): MapboxMap. Records the style and the polylines and
// keeps a camera; camera updates apply at once and report start, move, finish and idle. Web Mercator
// with 512-pixel tiles maps places to the MapView's pixels.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapboxMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;

    private final MapView mView;
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<OnCameraIdleListener> mIdleListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> mMoveStartedListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> mMoveListeners = new ArrayList<>();
    private final List<OnMapClickListener> mClickListeners = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private Style mStyle;

    MapboxMap(MapView view) {
        mView = view;
    }

    /** The style "loads" on the main thread, after the current message. */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mStyle = new Style(uri);
            callback.onStyleLoaded(mStyle);
        });
    }

    /**
     * Before setStyle's post has run, the callback is dropped here; the SDK keeps it until the
     * style loads.
     */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (mStyle != null) callback.onStyleLoaded(mStyle);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListeners.add(listener);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        mMoveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mClickListeners.add(listener);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 300, callback);
    }

    /**
     * durationMs is ignored here: the camera jumps, onFinish runs before this returns and onCancel
     * never runs, where the SDK animates and finishes later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition next = update.getCameraPosition(this);
        moveTo(next.target, next.zoom);
        if (callback != null) callback.onFinish();
        for (OnCameraIdleListener listener : mIdleListeners) listener.onCameraIdle();
    }

    /** Moves the map by the given pixels: the content follows (x, y), as under a finger. */
    public void scrollBy(float x, float y) {
        PointF center = getProjection().toScreenLocation(mCamera.target);
        moveTo(getProjection().fromScreenLocation(new PointF(center.x - x, center.y - y)), mCamera.zoom);
        for (OnCameraIdleListener listener : mIdleListeners) listener.onCameraIdle();
    }

    private void moveTo(LatLng target, double zoom) {
        for (OnCameraMoveStartedListener listener : mMoveStartedListeners) {
            listener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        mCamera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        for (OnCameraMoveListener listener : mMoveListeners) listener.onCameraMove();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines::remove);
        mPolylines.add(polyline);
        return polyline;
    }

    /** The polylines on the map now (stand-in record). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(mPolylines);
    }

    /** A tap on the view: the click listeners in turn, until one consumes it. */
    void tap(float x, float y) {
        LatLng point = getProjection().fromScreenLocation(new PointF(x, y));
        for (OnMapClickListener listener : new ArrayList<>(mClickListeners)) {
            if (listener.onMapClick(point)) return;
        }
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }
}
