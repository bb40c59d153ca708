/*
 * Declares what one map vendor's implementation must provide: lifecycle forwarding, layout and
 * view setup, camera moves and zoom, markers and lines, and conversion of coordinates to screen
 * points. addPoint and drawLine return opaque Object handles, which the other marker and line
 * calls take back. Listeners report that the map is ready, that the camera started or stopped
 * moving, that a marker was clicked, and that the map was tapped.
 */
package com.fenmemex.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * 地图实现接口：BaseMapView 通过 MapConfig 取得实现，不依赖具体地图厂商
 */
public interface MapInterface {

    MapConfig.Flavor getFlavor();

    void setMapListener(MapListener mapListener);

    void setMoveListener(MoveListener moveListener);

    void setPointListener(PointListener pointListener);

    void setOnMapClickListener(OnMapClickListener onMapClickListener);

    /**
     * 1 = 地图已就绪
     */
    int initStatus();

    void onActivityStatus(ActivityStatus activityStatus);

    void initApplication(Context context);

    int getLayoutId();

    void initView(View contentView);

    void initMap(Bundle savedInstanceState);

    void changeLocale(Language language);

    void moveMap(double lat, double lng, boolean isTransform);

    void moveMap(double lat, double lng, boolean isTransform, float x, float y);

    void showPoint(Object point, boolean isShow);

    void removePoint(Object point);

    Object addPoint(PointInfoBean pointInfoBean);

    void setPointIcon(Object point, Bitmap bitmap);

    void indexPointToTop(Object point);

    /**
     * @param distance 距离（米）
     */
    void setZoom(int distance);

    void setZoom(float level, int duration);

    void setZoomBy(float zoom, int duration);

    void moveBy(float x, float y);

    float currentZoom();

    float maxZoom();

    float minZoom();

    List<Double> getMapCenterLatLng();

    List<Double> getMapLeftLatLng();

    List<Double> getMapRightLatLng();

    Object drawLine(List<PointInfoBean> points, Paint paint);

    boolean delLine(Object line);

    Point toScreenLocation(double lat, double lng, boolean isTransform);

    void onDetachedFromWindow();

    interface MapListener {
        void init();
    }

    interface MoveListener {
        void moveStart();

        void moveIdle();
    }

    interface PointListener {
        boolean onClick(Object point);
    }

    interface OnMapClickListener {
        void onMapClick(PointInfoBean pointInfoBean);
    }

    /**
     * Lifecycle events of the host screen, forwarded through onActivityStatus so the map can
     * follow them.
     */
    enum ActivityStatus {
        ONSTART, ONRESUME, ONPAUSE, ONSTOP, ONLOWMEMORY, ONDESTROY
    }

    /**
     * Languages that changeLocale can switch the map to.
     */
    enum Language {
        CHINESE, ENGLISH, KM
    }
}
