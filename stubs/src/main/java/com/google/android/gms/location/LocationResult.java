/*
 * Stand-in for Google Play services location (the real client needs the Google Play services
 * app, which is not here): fixes come from Android's LocationManager (GPS provider), so a run can
 * feed them; tasks are the real com.google.android.gms.tasks ones.
 */
package com.google.android.gms.location;

import android.location.Location;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** The newest fix, or null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
