/*
 * Adapts a Google Maps MapView to the app's MapInterface, so callers work with markers, lines,
 * zoom and camera moves without touching the Google types directly. The host first inflates
 * getLayoutId, then calls initView and then initMap. The map arrives asynchronously: only then is
 * aMap set, the camera, marker and click listeners wired, the UI configured, and MapListener.init
 * fired. Camera changes all go through changeCamera, and the zoom level is cached in
 * mCurrentMapLevel so moves can keep it. Lifecycle events reach the MapView through
 * onActivityStatus.
 */
package com.fenmemex.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMapImple implements MapInterface {

    Context mContext;
    /**
     * Stays null until the getMapAsync callback runs and becomes null again after
     * onDetachedFromWindow; methods that use it without a check need the map to be ready, as
     * initStatus reports.
     */
    GoogleMap aMap;
    MapListener mMapListener;
    MoveListener mMoveListener;
    PointListener mPointListener;
    OnMapClickListener mOnMapClickListener;
    MapView mapView;
    /**
     * Written by setZoom and setZoomBy, and refreshed from the camera each time it comes to rest,
     * so pinch or gesture zooms are picked up as well.
     */
    private float mCurrentMapLevel = 15;
    /**
     * A single instance is reused for every map click, so a listener that keeps the bean will see
     * its coordinates overwritten by the next click.
     */
    private PointInfoBean mPointInfoBean;

    @Override
    public MapConfig.Flavor getFlavor() {
        return MapConfig.Flavor.GOOGLE;
    }

    @Override
    public void setMapListener(MapListener mapListener) {
        mMapListener = mapListener;
    }

    @Override
    public void setMoveListener(MoveListener mapListener) {
        mMoveListener = mapListener;
    }

    @Override
    public void setPointListener(PointListener pointListener) {
        mPointListener = pointListener;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    @Override
    public int initStatus() {
        // Returns 1 once the async map has been delivered, and 0 before that or after detach.
        return (aMap == null ? 0 : 1);
    }

    @Override
    public void onActivityStatus(ActivityStatus activityStatus) {
        // Does nothing before initView has found the MapView; each forwarded call is wrapped so an
        // exception from the map view is swallowed rather than reaching the activity callback.
        if (mapView != null) {
            switch (activityStatus) {
                case ONSTART:
                    try {
                        mapView.onStart();
                    } catch (Exception e) {
                    }
                    break;
                case ONRESUME:
                    try {
                        mapView.onResume();
                    } catch (Exception e) {
                    }
                    break;
                case ONPAUSE:
                    try {
                        mapView.onPause();

                    } catch (Exception e) {
                    }
                    break;
                case ONSTOP:
                    try {
                        mapView.onStop();
                    } catch (Exception e) {
                    }
                    break;
                case ONLOWMEMORY:
                    try {
                        mapView.onLowMemory();
                    } catch (Exception e) {

                    }
                    break;
                case ONDESTROY:
                    try {
                        mapView.onDestroy();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    @Override
    public void initApplication(Context context) {
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_map_google;
    }

    @Override
    public void initView(View contentView) {
        // Must run before initMap, which uses mapView straight away; the context is taken from the
        // view for the later permission checks.
        mapView = (MapView) contentView.findViewById(R.id.google_map);
        mContext = mapView.getContext();
    }

    @Override
    public void initMap(Bundle savedInstanceState) {
        // The MapView must receive onCreate before getMapAsync; the lambda runs later, once the
        // GoogleMap is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            aMap = googleMap;
            // Reading the zoom when the camera settles keeps the cached level correct after user
            // gestures, so later moveMap calls keep the zoom the user chose.
            aMap.setOnCameraIdleListener(() -> {
                mCurrentMapLevel = googleMap.getCameraPosition().zoom;
                if (mMoveListener != null) mMoveListener.moveIdle();
            });
            aMap.setOnCameraMoveStartedListener(i -> {
                if (mMoveListener != null)
                    mMoveListener.moveStart();

            });
            // The listener's return value tells the map whether it consumed the click; with no
            // listener, false is returned and the map's default marker handling runs.
            aMap.setOnMarkerClickListener(marker -> mPointListener != null && mPointListener.onClick(marker));
            aMap.setOnMapClickListener(latLng -> {
                if (mOnMapClickListener != null) {
                    if (mPointInfoBean == null) {
                        mPointInfoBean = new PointInfoBean();
                    }

                    mPointInfoBean.setLatitude(latLng.latitude);
                    mPointInfoBean.setLongitude(latLng.longitude);
                    mOnMapClickListener.onMapClick(mPointInfoBean);
                }
            });
            // The UI is configured before MapListener.init, so the listener already sees the final
            // settings and a non-null aMap.
            initMapConfig();
            if (null != mMapListener) {
                mMapListener.init();
            }
        });
    }

    @Override
    public void changeLocale(Language language) {
        // Define your own TileProvider:
        TileProvider tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                // The tile server counts y from the bottom, so flip it.
                int reversedY = (1 << zoom) - y - 1;
                String s = "http://my.image.server/images/%d/%d/%d.png";
                Locale locale;
                // The language captured by this call is read on every tile request; the chosen
                // locale is used only for String.format of the three integers.
                switch (language) {
                    case CHINESE:
                        locale = Locale.SIMPLIFIED_CHINESE;
                        break;
                    case KM:
                        locale = new Locale("km", "KH");
                        break;
                    default:
                        locale = Locale.ENGLISH;
                }
                URL url = null;
                try {
                    url = new URL(String.format(locale, s, zoom, x, reversedY));
                } catch (MalformedURLException e) {
                    // MalformedURLException is checked and cannot leave getTileUrl, so it is
                    // rethrown as an unchecked error.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
        aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
    }

    public void moveMap(double lat, double lon) {
        // Recentres at the cached zoom level; a time of 0 makes changeCamera use the map's default
        // animation duration.
        changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), mCurrentMapLevel), 0, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void moveMap(double lat, double lon, boolean isGPS) {
        // isGPS is ignored; the coordinates are always used as given.
        moveMap(lat, lon);
    }

    public void moveMap(double lat, double lon, float X, float Y) {
        changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), mCurrentMapLevel), 0, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // The pixel offset is applied only after the recentring animation finishes; if
                // that animation is cancelled, the offset is never applied.
                moveBy(X, Y);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void moveMap(double lat, double lon, boolean isGPS, float X, float Y) {
        moveMap(lat, lon, X, Y);
    }

    @Override
    public void showPoint(Object point, boolean isShow) {
        // Objects that are not Markers, including null, are silently ignored.
        if (point != null && point instanceof Marker) {
            Marker marker = (Marker) point;
            marker.setVisible(isShow);
        }
    }

    @Override
    public void removePoint(Object point) {
        if (point != null && point instanceof Marker) {
            Marker marker = (Marker) point;
            marker.remove();
        }
    }

    @Override
    public Object addPoint(PointInfoBean pointInfoBean) {
        LatLng latlng = new LatLng(pointInfoBean.getLatitude(), pointInfoBean.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        // Needs the map to be ready; the icon is applied only when the map returns a marker and
        // the bean carries a bitmap.
        Marker marker = aMap.addMarker(markerOptions);
        if (marker != null && pointInfoBean.getDefalutIcon() != null) {
            setPointIcon(marker, pointInfoBean.getDefalutIcon());
        }
        return marker;
    }

    @Override
    public void setPointIcon(Object point, Bitmap bitmap) {
        if (point != null && bitmap != null) {
            // point must be a Marker returned by addPoint, because it is cast without an
            // instanceof check.
            Marker marker = (Marker) point;
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    @Override
    public void indexPointToTop(Object point) {
        if (point != null) {
            Marker marker = (Marker) point;
            // Markers are drawn in z-index order, so 1000 puts this one above markers left at
            // lower values.
            marker.setZIndex(1000);
        }
    }


    /**
     * Zooms to the level that fits the given distance.
     */
    @Override
    public void setZoom(int Zoom) {
        // The int is treated as a distance and mapped to a level, e.g. 750 gives level 15, which
        // is then clamped and animated.
        setZoom(changeDistanceToZoomLevel(Zoom), 0);
    }

    /**
     * Clamps the level into the map's range, e.g. 25 becomes 21 when the maximum is 21; before the
     * map is ready both bounds are 0, so every level becomes 0.
     */
    private float checkLevel(float level) {
        float max = maxZoom();
        float min = minZoom();
        if (level > max) {
            level = max;
        }
        if (level < min) {
            level = min;
        }
        return level;
    }


    @Override
    public void moveBy(float x, float y) {
        // x and y are screen pixels; a duration of 1 ms makes the scroll effectively immediate.
        changeCamera(CameraUpdateFactory.scrollBy(x, y), 1, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public float currentZoom() {
        return mCurrentMapLevel;
    }

    @Override
    public float maxZoom() {
        // Returns 0 while no map is present, which in turn collapses checkLevel to 0.
        return aMap == null ? 0 : aMap.getMaxZoomLevel();
    }

    @Override
    public float minZoom() {
        return aMap == null ? 0 : aMap.getMinZoomLevel();
    }


    @Override
    public void setZoom(final float Zoom, final int think) {
        // The clamped level is cached before the animation runs, so currentZoom reports the target
        // level at once; the idle listener later replaces it with the actual level.
        mCurrentMapLevel = checkLevel(Zoom);
        changeCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel), think, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }

        );
    }

    @Override
    public void setZoomBy(float zoom, final int think) {
        // The cached level gets the clamped sum, while the camera itself is asked to zoom by the
        // raw delta relative to its current zoom.
        mCurrentMapLevel = checkLevel(mCurrentMapLevel + zoom);
        if (mCurrentMapLevel < minZoom() || mCurrentMapLevel > maxZoom()) {
            return;
        }
        changeCamera(CameraUpdateFactory.zoomBy(zoom), think, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }

        );
    }


    private void changeCamera(CameraUpdate update, int time, GoogleMap.CancelableCallback callback) {
        // 0 selects the map's default animation duration; any other value is a duration in
        // milliseconds.
        if (time == 0) {
            aMap.animateCamera(update, callback);
        } else {
            aMap.animateCamera(update, time, callback);
        }


    }

    private void initMapConfig() {
        // My-location is switched off only when neither the fine nor the coarse location
        // permission is granted; when either is granted, the setting is left untouched.
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            aMap.setMyLocationEnabled(false);
        }
        // The compass, my-location button and map toolbar are hidden in every case.
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setMapToolbarEnabled(false);
    }


    @Override
    public List<Double> getMapCenterLatLng() {
        List<Double> me = new ArrayList<>();
        // The result is always a two-element list ordered latitude, then longitude.
        LatLng centerLatLng = aMap.getCameraPosition().target;
        me.add(centerLatLng.latitude);
        me.add(centerLatLng.longitude);
        return me;
    }

    @Override
    public List<Double> getMapLeftLatLng() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        // farLeft is the top-left corner of the visible region, and farRight in the next method is
        // the top-right corner; both are returned as [latitude, longitude].
        LatLng leftLatLng = visibleRegion.farLeft;
        List<Double> left = new ArrayList<>();
        left.add(leftLatLng.latitude);
        left.add(leftLatLng.longitude);
        return left;
    }

    @Override
    public List<Double> getMapRightLatLng() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        LatLng rightLatLng = visibleRegion.farRight;
        List<Double> right = new ArrayList<>();
        right.add(rightLatLng.latitude);
        right.add(rightLatLng.longitude);
        return right;
    }

    @Override
    public Object drawLine(List<PointInfoBean> latLngs, Paint paint) {
        PolylineOptions lineOptions = new PolylineOptions();
        for (PointInfoBean pointInfoBean : latLngs) {
            lineOptions.add(
                    new LatLng(pointInfoBean.getLatitude(), pointInfoBean.getLongitude())
            );
        }
        // Points are joined in list order; an empty list gives a polyline with no points. The
        // Paint supplies only the stroke width and colour.
        lineOptions.width(paint.getStrokeWidth()).color(paint.getColor());
        return aMap.addPolyline(lineOptions);
    }

    /**
     * The argument must be the Polyline returned by drawLine; the method returns true whenever the
     * removal call does not throw.
     */
    @Override
    public boolean delLine(Object polyline) {
        ((Polyline) polyline).remove();
        return true;
    }

    public Point toScreenLocation(double lat, double lon) {
        return aMap.getProjection().toScreenLocation(new LatLng(lat, lon));
    }

    @Override
    public Point toScreenLocation(double lat, double lon, boolean isGPS) {
        // isGPS is ignored, just as in moveMap; the result is in pixels relative to the map view.
        return aMap.getProjection().toScreenLocation(new LatLng(lat, lon));
    }

    @Override
    public void onDetachedFromWindow() {
        // After this, initStatus returns 0, the zoom bounds read 0, and calls that use aMap
        // without a check need a new map first.
        aMap = null;
    }


    /**
     * Each threshold is an inclusive upper bound, checked in ascending order: 20 or less gives 20,
     * 750 gives 15, and 3000 gives 12. No distance maps to 13 or 3, and zero or negative values
     * give 20.
     */
    public int changeDistanceToZoomLevel(int distance) {
        if (distance <= 20) {
            return 20;
        } else if (distance <= 50) {
            return 19;
        } else if (distance <= 100) {
            return 18;
        } else if (distance <= 200) {
            return 17;
        } else if (distance <= 500) {
            return 16;
        } else if (distance <= 1000) {
            return 15;
        } else if (distance <= 2000) {
            return 14;
        } else if (distance <= 5000) {
            return 12;
        } else if (distance <= 10000) {
            return 11;
        } else if (distance <= 20000) {
            return 10;
        } else if (distance <= 50000) {
            return 9;
        } else if (distance <= 100000) {
            return 8;
        } else if (distance <= 200000) {
            return 7;
        } else if (distance <= 500000) {
            return 6;
        } else if (distance <= 1000000) {
            return 5;
        } else if (distance <= 2000000) {
            return 4;
        }
        // Distances above 2,000,000 fall through to level 2.
        return 2;
    }

}
