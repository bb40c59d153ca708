/*
 * An immutable latitude and longitude pair; the constructor takes latitude before longitude.
 */
package com.fenmemex.map;

/**
 * 经纬度
 */
public class PointBean {
    private final double lat;
    private final double lng;

    public PointBean(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
