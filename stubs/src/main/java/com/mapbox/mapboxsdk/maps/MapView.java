// Stand-in for the Mapbox Maps SDK (legacy 9.x): MapView. The real one renders vector tiles with
// OpenGL; this is a plain view that draws no map. It holds one MapboxMap, which records the style,
// lines and the camera; a tap on the view goes to the map's click listeners (the SymbolManager's
// first, so a tap on a symbol clicks it).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private MapboxMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new MapboxMap(this);
    }

    /** Nothing to save: the stand-in keeps no state across recreation. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The map is handed over on the main thread, after the current message, like the real one. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mMap != null) callback.onMapReady(mMap);
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        mMap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mMap != null) {
            mMap.tap(event.getX(), event.getY());
        }
        return true;
    }
}
