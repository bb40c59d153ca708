// Stand-in for Google Maps (play-services-maps): TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * Keeps the provider, but unlike the real class has no getTileProvider.
 */
public final class TileOverlayOptions {
    private TileProvider mTileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }
}
