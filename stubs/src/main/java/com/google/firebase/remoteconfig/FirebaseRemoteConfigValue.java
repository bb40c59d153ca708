/* Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig). */
package com.google.firebase.remoteconfig;

/**
 * Holds only a string and its source; Firebase's value also converts to long, double and boolean.
 */
public class FirebaseRemoteConfigValue {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        return value;
    }
}
