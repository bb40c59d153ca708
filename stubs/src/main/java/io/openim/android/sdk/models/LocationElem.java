// Stand-in for the OpenIM Android SDK 2.x (io.openim:android-sdk, not on Maven Central): the
// members the app calls. The app's live chat path is LIMIIM; these types are compiled, not run.
package io.openim.android.sdk.models;

public class LocationElem {
    private String description;
    private double latitude;
    private double longitude;

    public String getDescription() { return description; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
