/*
 * Holds the process-wide choice of map provider and creates the matching MapInterface by loading
 * its class by name through reflection. initApplication sets the provider and runs the
 * implementation's application setup, while getMapImpl returns the cached instance, creating one
 * for the current flavor if none exists. If the chosen class cannot be loaded or instantiated, the
 * Google implementation is tried instead, and null is returned if that fails too.
 */
package com.fenmemex.map;

import android.content.Context;

/**
 * 可控制生成指定的地图实现
 */
public class MapConfig {
    private Flavor mFlavor = Flavor.MAPBOX; //当前地图类型，默认是MAPBOX
    private static MapConfig mMapUtil;

    private MapInterface mMapInterface;

    /**
     * Created lazily without synchronization, so the first call should happen on one thread.
     */
    public static MapConfig getInstance() {
        if (mMapUtil == null) {
            mMapUtil = new MapConfig();
        }
        return mMapUtil;
    }

    public Flavor getFlavor() {
        return mFlavor;
    }

    /**
     * 配置地图类型
     * @param context  application context
     * @param flavor   mapType
     */
    public void initApplication(Context context, Flavor flavor) {
        mFlavor = flavor;
        mMapInterface = getMapInterface(mFlavor);
        mMapInterface.initApplication(context);
    }

    public MapInterface getMapImpl() {
        // After release, the next call builds a fresh instance for the current flavor.
        if (mMapInterface == null) {
            mMapInterface = getMapInterface(mFlavor);
        }
        return mMapInterface;
    }

    private void changeMapImpl(Flavor flavor) {
        mFlavor = flavor;
        mMapInterface = getMapInterface(mFlavor);
    }

    public void release() {
        mMapInterface =null;
    }

    private MapInterface getMapInterface(Flavor flavor) {
        //加载实现
        String className;
        // GOOGLE and any unlisted flavor both resolve to the Google class.
        switch (flavor) {
            case MAPBOX:
                className = "com.fenmemex.map.MapBoxImple";
                break;
            case BAIDU:
                className = "com.fenmemex.map.BaiduMapImple";
                break;
            case GOOGLE:
            default:
                className = "com.fenmemex.map.GoogleMapImple";
                break;
        }
        MapInterface mapInterface = null;
        try {
            Class<?> classRef = Class.forName(className);
            try {
                // newInstance needs an accessible no-argument constructor; failures are only
                // printed, leaving mapInterface null for the fallback below.
                mapInterface = (MapInterface) classRef.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (mapInterface == null) {
            //发现错误地图类型则使用默认的
            try {
                Class<?> classRef = Class.forName("com.fenmemex.map.GoogleMapImple");
                try {
                    mapInterface = (MapInterface) classRef.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mapInterface;
    }


    //谷歌，百度，mapbox地图类型
    public enum Flavor {
        GOOGLE,
        BAIDU,
        MAPBOX
    }

}
