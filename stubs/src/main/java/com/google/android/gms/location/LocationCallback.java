/*
 * Stand-in for Google Play services location (the real client needs the Google Play services
 * app, which is not here): fixes come from Android's LocationManager (GPS provider), so a run can
 * feed them; tasks are the real com.google.android.gms.tasks ones.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
