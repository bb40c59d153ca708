// Stand-in for Google Maps (play-services-maps): TileProvider. The stand-in draws no tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
