/*
 * Adapts the Mapbox SDK to MapInterface: it forwards host activity lifecycle events to a MapView,
 * loads a street style asynchronously, and then draws markers as symbols and routes as polylines.
 * initView must run before initMap, and the marker calls do nothing or return null until the
 * style-loaded callback has set mStyle, mSymbolManager and mMapboxMap; the host learns of that
 * moment through MapListener.init. Camera, click and symbol events go to whichever listeners are
 * set when they fire. Each marker icon is a bitmap rendered from an inflated layout and registered
 * in the style under a key built from its coordinates.
 */
package com.fenmemex.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe  mapbox地图实现
 **/
public class MapBoxImple implements MapInterface {

    /**
     * Log tag, the runtime class's simple name, used only by changeDistanceToZoomLevel.
     */
    private final String TAG = getClass().getSimpleName();


    @Override
    public MapConfig.Flavor getFlavor() {
        return MapConfig.Flavor.MAPBOX;
    }

    @Override
    public void initApplication(Context mContext) {
        // Registers the SDK singleton with the access token from string resources; Mapbox needs
        // this before a MapView is created.
        Mapbox.getInstance(mContext, mContext.getString(R.string.mapbox_access_token));
    }

    /**
     * Taken from the inflated view in initView; used to inflate marker layouts and to read the
     * screen width.
     */
    Context mContext;
    MapView mMapView;
    /**
     * Null until the style has loaded and again after onDetachedFromWindow; initStatus, maxZoom
     * and minZoom read it to report readiness.
     */
    MapboxMap mMapboxMap;

    /**
     * The loaded style, which also holds the marker icon images keyed by coordinates.
     */
    Style mStyle;

    /**
     * Listeners may be set before or after initMap; each callback reads its field when it fires,
     * so a null field just skips that event.
     */
    MapListener mMapListener;
    OnMapClickListener mOnMapClickListener;
    @Override
    public void setMapListener(MapListener mapListener) {
        this.mMapListener = mapListener;
    }
    MoveListener mMoveListener;
    @Override
    public void setMoveListener(MoveListener moveListener) {
        this.mMoveListener = moveListener;
    }
    PointListener mPointListener;
    @Override
    public void setPointListener(PointListener pointListener) {
        this.mPointListener = pointListener;
    }
    @Override
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.mOnMapClickListener = onMapClickListener;
    }

    @Override
    public int initStatus() {
        // 1 means the style callback has finished; 0 means not yet, or detached.
        if (mMapboxMap == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onActivityStatus(ActivityStatus type) {
        // Must be called from the matching activity callbacks after initView, because mMapView is
        // used directly.
        switch (type) {
            case ONSTART:
                mMapView.onStart();
                break;
            case ONRESUME:
                mMapView.onResume();
                break;
            case ONPAUSE:
                mMapView.onPause();
                break;
            case ONSTOP:
                mMapView.onStop();
                break;
            case ONLOWMEMORY:
                mMapView.onLowMemory();
                break;
            case ONDESTROY:
                mMapView.onDestroy();
                // The symbol manager exists only once the style has loaded, so it is torn down
                // only if it was created.
                if (mSymbolManager != null) {
                    mSymbolManager.onDestroy();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_map_mapbox;
    }

    @Override
    public void initView(View view) {
        mContext = view.getContext();
        // initMap relies on this view, so initView has to come first.
        mMapView = (MapView) view.findViewById(R.id.mapView);
    }

    @Override
    public void initMap(Bundle savedInstanceState) {

        mMapView.onSaveInstanceState(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        // Map and style arrive asynchronously; all state below is set inside the style callback,
        // which is why callers wait for MapListener.init.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                        new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(Style style) {
                                mStyle = style;

                                // Create a SymbolManager instance
                                mSymbolManager = new SymbolManager(mMapView, mapboxMap, style);
                                // Overlap and ignore-placement keep every marker icon visible when
                                // icons collide, instead of letting Mapbox hide some.
                                mSymbolManager.setIconAllowOverlap(true);
                                mSymbolManager.setIconIgnorePlacement(true);
                                mSymbolManager.addClickListener(new OnSymbolClickListener() {
                                    @Override
                                    public boolean onAnnotationClick(Symbol symbol) {
                                       // Returns false when no point listener is set, leaving the
                                       // click unconsumed.
                                       return mPointListener != null && mPointListener.onClick(symbol);
                                    }
                                });

                                // Assigned only after the symbol manager exists, so once
                                // initStatus reports 1 markers can be added.
                                mMapboxMap=mapboxMap;
                                mMapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle() {
                                        // Caches the settled zoom so that later moveMap calls keep
                                        // whatever zoom the user pinched to.
                                        mCurrentMapLevel = (float) mapboxMap.getCameraPosition().zoom;
                                        if (mMoveListener != null) {
                                            mMoveListener.moveIdle();
                                        }
                                    }
                                });
                                mMapboxMap.addOnCameraMoveStartedListener(new MapboxMap.OnCameraMoveStartedListener() {
                                    @Override
                                    public void onCameraMoveStarted(int reason) {
                                        if (mMoveListener != null) {
                                            mMoveListener.moveStart();
                                        }
                                    }
                                });
                                mMapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
                                    @Override
                                    public void onCameraMove() {

                                    }
                                });
                                mMapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                                    @Override
                                    public boolean onMapClick(LatLng point) {
                                        if (mOnMapClickListener != null) {
                                            // One PointInfoBean is reused for every click, so a
                                            // listener that keeps the coordinates past the
                                            // callback must copy them.
                                            if (mPointInfoBean == null) {
                                                mPointInfoBean = new PointInfoBean();
                                            }
                                            mPointInfoBean.setLatitude(point.getLatitude());
                                            mPointInfoBean.setLongitude(point.getLongitude());
                                            mOnMapClickListener.onMapClick(mPointInfoBean);
                                        }
                                        // Returning false leaves the click unconsumed, so other
                                        // map click listeners still see it.
                                        return false;
                                    }
                                });
                                // Readiness is signalled last, after every field and listener is
                                // in place.
                                if (mMapListener != null) {
                                    mMapListener.init();
                                }
                            }
                        });
            }
        });
    }

    SymbolManager mSymbolManager;

    /**
     * Inflates the marker layout with no parent and puts the bitmap into its image view; the view
     * only serves as input to generate.
     */
    private View generateView(Bitmap defalutIcon) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_point_mapbox, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.igv);
        imageView.setImageBitmap(defalutIcon);
        return view;
    }

    /**
     * Renders a detached view to a bitmap: it measures the view unconstrained to get its natural
     * size, lays it out at the origin, then draws it onto a transparent ARGB_8888 bitmap. Skipping
     * measure or layout would leave a zero size, and Bitmap.createBitmap throws on a zero width or
     * height.
     */
    private Bitmap generate(View view) {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        view.layout(0, 0, measuredWidth, measuredHeight);

        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void changeLocale(final Language language) {
        // Before the map is ready this does nothing, and the change is not replayed later.
        if (mMapboxMap != null) {
            mMapboxMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(Style style) {
                    // Only the country-label layer is retargeted; other label layers keep their
                    // text.
                    Layer layer = style.getLayer("country-label");
                    if (layer != null) {
                        // CHINESE selects the simplified-Chinese name field, KM selects name_km,
                        // and any other language falls back to the English name.
                        switch (language) {
                            case CHINESE:
                                layer.setProperties(PropertyFactory.textField("{name_zh-Hans}"));
                                break;
                            case KM:
                                layer.setProperties(PropertyFactory.textField("{name_km}"));
                                break;
                            default:
                                layer.setProperties(PropertyFactory.textField("{name_en}"));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Animates to the point at the cached zoom, so recentring keeps the current level; the map
     * must be ready.
     */
    public void moveMap(double locLatitude, double locLongitude) {
        LatLng myLatLng = new LatLng(locLatitude, locLongitude);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, mCurrentMapLevel);
        mMapboxMap.animateCamera(mCameraUpdate, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void moveMap(double locLatitude, double locLongitude, boolean isTransform) {
        // isTransform marks GCJ-02 input; gcj02ToWgs84Exactly takes longitude first, and its
        // result is unpacked back into latitude, longitude order.
        if (isTransform) {
            PointBean pointBean = CoordinateTransformUtils.gcj02ToWgs84Exactly(locLongitude, locLatitude);
            moveMap(pointBean.getLat(), pointBean.getLng());
        } else {
            moveMap(locLatitude, locLongitude);
        }
    }

    /**
     * Reused for every map click; see the click listener in initMap.
     */
    private PointInfoBean mPointInfoBean;

    /**
     * The pixel offset is applied through moveBy only once the animation finishes; if the
     * animation is cancelled, the offset is never applied.
     */
    public void moveMap(double locLatitude, double locLongitude, final float x, final float y) {
        LatLng myLatLng = new LatLng(locLatitude, locLongitude);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, mCurrentMapLevel);
        mMapboxMap.animateCamera(mCameraUpdate, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                moveBy(x, y);
            }
        });
    }

    @Override
    public void moveMap(double locLatitude, double locLongitude, boolean isTransform, float x, float y) {
        // Same conversion rule as the three-argument moveMap, with the offset passed through
        // unchanged.
        if (isTransform) {
            PointBean pointBean = CoordinateTransformUtils.gcj02ToWgs84Exactly(locLongitude, locLatitude);
            moveMap(pointBean.getLat(), pointBean.getLng(), x, y);
        } else {
            moveMap(locLatitude, locLongitude, x, y);
        }
    }

    @Override
    public void setZoom(int range) {
        // Converts metres to a level through changeDistanceToZoomLevel, e.g. 1500 gives 13, and
        // caches it so moveMap keeps that level; unlike setZoom(float, int), the value is not
        // clamped.
        mCurrentMapLevel = changeDistanceToZoomLevel(range);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(mCurrentMapLevel);
        mMapboxMap.animateCamera(mCameraUpdate, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void showPoint(Object o, boolean showInfo) {
        if (mSymbolManager != null && o != null) {
            if (o instanceof Symbol) {

            }
        }
    }


    @Override
    public void indexPointToTop(Object o) {

    }


    @Override
    public void removePoint(Object o) {
        if (mSymbolManager != null && mStyle != null && o != null) {
            if (o instanceof Symbol) {
                Symbol symbol = (Symbol) o;
                mSymbolManager.delete(symbol);
                // Also drops the symbol's icon image from the style, because each marker's bitmap
                // is registered separately by addImage.
                mStyle.removeImage(symbol.getIconImage());
            }
        }
    }

    private String addImage(LatLng latLng, Bitmap bitmap) {
        // Returns null when no style is loaded, which leaves the new symbol without an icon image.
        if (mStyle == null) {
            return null;
        }
        View view = generateView(bitmap);
        // Example: latitude 11.5 and longitude 104.9 give the key "11.5-104.9"; two bitmaps added
        // at identical coordinates share a key, so the later one replaces the earlier in the
        // style.
        String key = latLng.getLatitude() + "-" + latLng.getLongitude();
        mStyle.addImage(key,
                generate(view));
        return key;
    }


    @Override
    public Object addPoint(PointInfoBean pointInfo) {
        if (mSymbolManager == null) {
            return null;
        }
        double lat = pointInfo.getLatitude();
        double lng = pointInfo.getLongitude();
        // Converted values are written back into pointInfo, so after this call the bean holds the
        // coordinates actually placed on the map.
        if(pointInfo.isTransform()) {
            PointBean pointBean = CoordinateTransformUtils.gcj02ToWgs84Exactly(lng, lat);
            lat = pointBean.getLat();
            lng = pointBean.getLng();
        }
        pointInfo.setLatitude(lat);
        pointInfo.setLongitude(lng);
        LatLng latLng = new LatLng(pointInfo.getLatitude(), pointInfo.getLongitude());
        SymbolOptions symbolOptions = new SymbolOptions()
                .withLatLng(latLng)
                .withIconImage(addImage(latLng, pointInfo.getDefalutIcon()))
                .withIconSize(1f);
        Symbol symbol = mSymbolManager.create(symbolOptions);
        // The bean keeps the symbol so that it can later be passed to removePoint or setPointIcon.
        pointInfo.setPointObject(symbol);
        return symbol;
    }


    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void setPointIcon(Object o, Bitmap bitmap) {
        if (mSymbolManager != null && mStyle != null && o != null
                && bitmap != null) {
            if (o instanceof Symbol) {
                Symbol symbol = (Symbol) o;
                LatLng latLng = symbol.getLatLng();
                String iconId = symbol.getIconImage();
                // The old image is removed first; the new one is registered under the coordinate
                // key again, so a marker that has not moved reuses its key.
                if(iconId!=null&&!iconId.isEmpty()) {
                    mStyle.removeImage(iconId);
                }
                symbol.setIconImage(addImage(latLng, bitmap));
                // update pushes the changed icon id to the map; setIconImage by itself only
                // changes the Symbol object.
                mSymbolManager.update(symbol);
            }
        }
    }

    @Override
    public List<Double> getMapCenterLatLng() {
        List<Double> list = new ArrayList<>();
        // Returns [latitude, longitude] of the camera target; the map must be ready.
        LatLng latLng = mMapboxMap.getCameraPosition().target;
        list.add(latLng.getLatitude());
        list.add(latLng.getLongitude());
        return list;
    }

    @Override
    public List<Double> getMapLeftLatLng() {
        // farLeft is the top-left corner of the visible region, returned as [latitude, longitude].
        LatLng latLng = mMapboxMap.getProjection().getVisibleRegion().farLeft;
        List<Double> list = new ArrayList<>();
        list.add(latLng.getLatitude());
        list.add(latLng.getLongitude());
        return list;
    }

    @Override
    public List<Double> getMapRightLatLng() {
            // farRight is the top-right corner of the visible region, returned as [latitude,
            // longitude].
            LatLng latLng = mMapboxMap.getProjection().getVisibleRegion().farRight;
        List<Double> list = new ArrayList<>();
        list.add(latLng.getLatitude());
        list.add(latLng.getLongitude());
        return list;
    }

    @Override
    public Object drawLine(List<PointInfoBean> pointList, android.graphics.Paint mPaint) {
        PolylineOptions polylineOptions = new PolylineOptions();
        // Each point is converted only if its own transform flag is set, so a single line may mix
        // input systems.
        for (PointInfoBean pointInfoBean : pointList) {
            double lat = pointInfoBean.getLatitude();
            double lng = pointInfoBean.getLongitude();
            if(pointInfoBean.isTransform()) {
                PointBean pointBean = CoordinateTransformUtils.gcj02ToWgs84Exactly(lng, lat);
                lat = pointBean.getLat();
                lng = pointBean.getLng();
            }
            polylineOptions.add(new LatLng(lat, lng));
        }
        // Only stroke width and colour are taken from the Paint; its other settings are ignored.
        polylineOptions.width(mPaint.getStrokeWidth()).color(mPaint.getColor());
        // The returned Polyline is the handle that delLine expects.
        return mMapboxMap.addPolyline(polylineOptions);
    }

    @Override
    public boolean delLine(Object o) {
        ((Polyline) o).remove();
        return true;
    }

    public android.graphics.Point toScreenLocation(double lat, double lng) {
            android.graphics.Point point = new android.graphics.Point();
            LatLng latLng = new LatLng(lat, lng);
            android.graphics.PointF pointF = mMapboxMap.getProjection().toScreenLocation(latLng);
            // The float screen position is truncated toward zero, e.g. (120.7, 45.2) becomes (120,
            // 45).
            point.x = (int) pointF.x;
            point.y = (int) pointF.y;
            return point;
    }

    @Override
    public android.graphics.Point toScreenLocation(double lat, double lng, boolean isTransform) {
        if (isTransform) {
            PointBean pointBean = CoordinateTransformUtils.gcj02ToWgs84Exactly(lng, lat);
            return toScreenLocation(pointBean.getLat(), pointBean.getLng());
        } else {
            return toScreenLocation(lat, lng);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only the map reference is cleared; afterwards initStatus returns 0 and both zoom limits
        // read 0.
        mMapboxMap =null;
    }

    /**
     * Zoom used by every moveMap call; 15 until a setZoom or setZoomBy call changes it, refreshed
     * from the camera each time it comes to rest.
     */
    private float mCurrentMapLevel = 15;
    @Override
    public void setZoom(float range, int duration) {
        // Clamped to the map's limits before caching; e.g. 25 on a map whose maximum is 22 becomes
        // 22.
        mCurrentMapLevel= checkLevel(range);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(mCurrentMapLevel);
        changeCamera(mCameraUpdate, duration, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void setZoomBy(float range, int duration) {
        // The cached level is moved by the relative amount and then clamped, e.g. 14 plus 2 gives
        // 16, while the camera itself zooms by range.
        mCurrentMapLevel += range;
        mCurrentMapLevel = checkLevel(mCurrentMapLevel);
        if (mCurrentMapLevel < minZoom() || mCurrentMapLevel > maxZoom()) {
            return;
        }
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomBy(range);
        changeCamera(mCameraUpdate, duration, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public float currentZoom() {
        // The cached level is refreshed when the camera idles, so during an animation it can
        // differ from the camera's zoom.
        return mCurrentMapLevel;
    }

    @Override
    public float maxZoom() {
        // 0 before the map is ready or after detach, which makes checkLevel turn every level into
        // 0.
        if (mMapboxMap == null) {
            return 0;
        }
        return (float) mMapboxMap.getMaxZoomLevel();
    }

    @Override
    public float minZoom() {
        if (mMapboxMap == null) {
            return 0;
        }
        return (float) mMapboxMap.getMinZoomLevel();
    }

    @Override
    public void moveBy(float x, float y) {
        // Shifts the camera by a screen offset in pixels, both signs inverted; used after
        // moveMap's animation finishes.
        mMapboxMap.scrollBy(-x, -y);
    }

    private float checkLevel(float range) {
        // Clamps into [minZoom, maxZoom], checking the maximum first; when both limits are 0,
        // every input becomes 0.
        float maxZoom = maxZoom();
        float minZoom = minZoom();
        if (range > maxZoom) {
            range = maxZoom;
        }
        if (range < minZoom) {
            range = minZoom;
        }
        return range;
    }


    private void changeCamera(CameraUpdate mCameraUpdate, int duration, MapboxMap.CancelableCallback cancelableCallback) {
        // A duration of 0 uses the SDK's default animation length instead of an instant jump.
        if (duration == 0) {
            mMapboxMap.animateCamera(mCameraUpdate, cancelableCallback);
        } else {
            mMapboxMap.animateCamera(mCameraUpdate, duration, cancelableCallback);
        }
    }

    /**
     * 将距离变为缩放比例
     */
    public int changeDistanceToZoomLevel(int sizeMetre) {
        // Maps metres to a level through fixed bands, then subtracts one; e.g. 300 falls into the
        // 500 band, giving 15 and returning 14. Results therefore range from 17 for 20 m or less
        // down to 1 above 2,000,000 m; sizeZoom is only logged.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        double sizeZoom = (double) sizeMetre / width;
        Log.d(TAG, "changeDistanceToZoomLevel----distanceMetre:" + sizeMetre + ",width:" + width + ", sizeZoom:" + sizeZoom);
        int zoomLevel = 18;
        if (sizeMetre <= 20) {
            zoomLevel = 18;
        } else if (sizeMetre <= 50) {
            zoomLevel = 17;
        } else {
            if (sizeMetre <= 100) {
                zoomLevel = 16;
            } else if (sizeMetre <= 200) {
                zoomLevel = 15;
            } else if (sizeMetre <= 500) {
                zoomLevel = 15;
            } else {
                if (sizeMetre <= 1000) {
                    zoomLevel = 15;
                } else if (sizeMetre <= 2000) {
                    zoomLevel = 14;
                } else if (sizeMetre <= 5000) {
                    zoomLevel = 12;
                } else if (sizeMetre <= 10000) {
                    zoomLevel = 11;
                } else if (sizeMetre <= 20000) {
                    zoomLevel = 10;
                } else if (sizeMetre <= 50000) {
                    zoomLevel = 9;
                } else if (sizeMetre <= 100000) {
                    zoomLevel = 8;
                } else if (sizeMetre <= 200000) {
                    zoomLevel = 7;
                } else if (sizeMetre <= 500000) {
                    zoomLevel = 6;
                } else if (sizeMetre <= 1000000) {
                    zoomLevel = 5;
                } else if (sizeMetre <= 2000000) {
                    zoomLevel = 4;
                } else {
                    zoomLevel = 2;
                }
            }
        }
        return zoomLevel - 1;
    }


}
