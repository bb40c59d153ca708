/*
 * Mutable holder for one point on a map, filled through setters and read back by the code that
 * draws or looks up the point. Nothing is checked or converted here: latitude and longitude stay
 * 0.0 and the other fields null until set.
 */
package com.fenmemex.map;

import android.graphics.Bitmap;

/**
 * 地图上的一个点：坐标、地址、默认图标，以及地图实现返回的点对象
 */
public class PointInfoBean {
    private double latitude;
    private double longitude;
    private String address;
    private Bitmap defalutIcon;
    /**
     * Typed as Object so each map implementation can keep its own marker handle here; readers must
     * cast it back to that type.
     */
    private Object pointObject;
    /**
     * 坐标为 GCJ-02 时为 true，由地图实现转换为 WGS-84
     */
    private boolean transform = false;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Bitmap getDefalutIcon() {
        return defalutIcon;
    }

    public void setDefalutIcon(Bitmap defalutIcon) {
        this.defalutIcon = defalutIcon;
    }

    public Object getPointObject() {
        return pointObject;
    }

    public void setPointObject(Object pointObject) {
        this.pointObject = pointObject;
    }

    public boolean isTransform() {
        return transform;
    }

    public void setTransform(boolean transform) {
        this.transform = transform;
    }
}
