/*
 * Opens a BaseMapView under Robolectric in the Google or the Mapbox flavour and checks markers,
 * camera, taps and lines against the map object underneath. openMap picks the flavour on the
 * shared MapConfig singleton before the view is built, calls initMap, registers the init listener,
 * and only then idles the looper, so readiness is reported after that. The tests reach into the
 * implementation held by MapConfig to compare what the view added with what the map holds.
 */
package com.fenmemex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseMapViewTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own started activity to host the
     * map.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * ready is a one-element array so the listener lambda can set it; the caller checks it after
     * this returns.
     */
    private BaseMapView openMap(MapConfig.Flavor flavor, boolean[] ready) {
        // MapConfig is shared, so the flavour is set again in each test before the view is made.
        MapConfig.getInstance().initApplication(activity.getApplication(), flavor);
        BaseMapView mapView = new BaseMapView(activity);
        activity.setContentView(mapView);
        mapView.initMap(null);
        mapView.setInitListener(() -> ready[0] = true);
        // The map is not ready yet; queued main-thread work runs in the idle call below.
        assertFalse(mapView.isInit());
        shadowOf(Looper.getMainLooper()).idle();
        return mapView;
    }

    private static PointInfoBean point(double lat, double lng, String address) {
        PointInfoBean bean = new PointInfoBean();
        bean.setLatitude(lat);
        bean.setLongitude(lng);
        bean.setAddress(address);
        bean.setDefalutIcon(Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888));
        return bean;
    }

    private static void tap(View view, Point at) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    @Test
    public void googleMapTakesMarkersCameraLinesAndClicks() {
        boolean[] ready = {false};
        BaseMapView mapView = openMap(MapConfig.Flavor.GOOGLE, ready);
        assertTrue(ready[0]);
        assertTrue(mapView.isInit());
        GoogleMap map = ((GoogleMapImple) MapConfig.getInstance().getMapImpl()).aMap;

        Object station = mapView.addMarker(point(11.5564, 104.9282, "Station"));
        Object depot = mapView.addMarker(point(11.5700, 104.9100, "Depot"));
        // Adding a marker with the same position and address returns the one already on the map
        // instead of adding a second.
        assertSame(station, mapView.addMarker(point(11.5564, 104.9282, "Station")));
        assertEquals(Arrays.asList(station, depot), map.getMarkers());

        mapView.moveMap(11.5564, 104.9282);
        // A zoom of 200 is clamped, and the Google camera ends at 17.
        mapView.setZoom(200);
        assertEquals(Arrays.asList(11.5564, 104.9282), mapView.getMapCenterLatLng());
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        // the marker in the middle of the screen is clicked, elsewhere the map is
        List<Object> clicked = new ArrayList<>();
        mapView.setMarkerListener(clicked::add);
        mapView.setOnMapClickListener(p -> clicked.add(p.getLatitude() < 11.5564 ? "south" : "north"));
        View google = mapView.findViewById(R.id.google_map);
        // The station's coordinates become a pixel, so this tap hits its marker; the bottom-centre
        // tap lands south of the centre and reaches the map click listener.
        tap(google, mapView.toScreenLocation(11.5564, 104.9282, false));
        tap(google, new Point(google.getWidth() / 2, google.getHeight() - 1));
        assertEquals(Arrays.asList(station, "south"), clicked);

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6);
        Object line = mapView.drawLine(Arrays.asList(point(11.5564, 104.9282, "a"), point(11.5700, 104.9100, "b")), paint);
        // The line keeps both points and the paint's colour; delLine returns true once it is
        // removed.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
        assertTrue(mapView.delLine(line));
        assertTrue(map.getPolylines().isEmpty());

        mapView.removeMarker(station);
        assertEquals(Arrays.asList(depot), map.getMarkers());
    }

    @Test
    public void mapboxMapTakesMarkersCameraAndLines() {
        boolean[] ready = {false};
        BaseMapView mapView = openMap(MapConfig.Flavor.MAPBOX, ready);
        assertTrue(ready[0]);
        MapBoxImple impl = (MapBoxImple) MapConfig.getInstance().getMapImpl();
        MapboxMap map = impl.mMapboxMap;

        Object station = mapView.addMarker(point(11.5564, 104.9282, "Station"));
        Object depot = mapView.addMarker(point(11.5700, 104.9100, "Depot"));
        // On Mapbox the markers are symbols held by the implementation's symbol manager, in the
        // order added.
        assertEquals(Arrays.asList(station, depot), impl.mSymbolManager.getSymbols());

        mapView.moveMap(11.5700, 104.9100);
        // Zoom 1000 is clamped to 14 here, a lower limit than the Google flavour's.
        mapView.setZoom(1000);
        assertEquals(Arrays.asList(11.57, 104.91), mapView.getMapCenterLatLng());
        assertEquals(14, map.getCameraPosition().zoom, 0);

        List<Object> clicked = new ArrayList<>();
        mapView.setMarkerListener(clicked::add);
        tap(mapView.findViewById(R.id.mapView), mapView.toScreenLocation(11.5700, 104.9100, false));
        assertEquals(Arrays.asList(depot), clicked);

        // A default Paint is enough, since only the polyline count is checked.
        Object line = mapView.drawLine(Arrays.asList(point(11.5564, 104.9282, "a"), point(11.5700, 104.9100, "b")), new Paint());
        assertEquals(1, map.getPolylines().size());
        mapView.delLine(line);
        assertTrue(map.getPolylines().isEmpty());

        mapView.removeMarker(depot);
        assertEquals(Arrays.asList(station), impl.mSymbolManager.getSymbols());
    }
}
