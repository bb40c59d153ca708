/*
 * Stand-in for Firebase Remote Config (not served here). There is no remote server: fetches
 * activate nothing new, and values come from the defaults XML that the app hands to
 * setDefaultsAsync (<defaultsMap><entry><key/><value/></entry>…</defaultsMap>).
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads the defaults XML resource of the running application. */
    public void setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser xml = currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG) tag = xml.getName();
                else if (e == XmlPullParser.END_TAG) tag = null;
                else if (e == XmlPullParser.TEXT && "key".equals(tag)) key = xml.getText().trim();
                else if (e == XmlPullParser.TEXT && "value".equals(tag) && key != null) read.put(key, xml.getText().trim());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable defaults xml " + resourceId, e);
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(read);
        }
    }

    /** No remote server here: nothing new is fetched, the active values stay. */
    public void fetchAndActivate() {
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        synchronized (defaults) {
            String v = defaults.get(key);
            return new FirebaseRemoteConfigValue(v == null ? "" : v, v == null ? FirebaseRemoteConfigValue.VALUE_SOURCE_STATIC : FirebaseRemoteConfigValue.VALUE_SOURCE_DEFAULT);
        }
    }

    private static Application currentApplication() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
