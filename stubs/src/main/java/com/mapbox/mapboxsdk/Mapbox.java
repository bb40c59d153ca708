// Stand-in for the Mapbox Maps SDK for Android (legacy 9.x): Mapbox. Keeps the access token; the
// stand-in MapView needs no server.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox sInstance;
    private final String mAccessToken;

    private Mapbox(String accessToken) {
        mAccessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (sInstance == null || !accessToken.equals(sInstance.mAccessToken)) {
            sInstance = new Mapbox(accessToken);
        }
        return sInstance;
    }
}
