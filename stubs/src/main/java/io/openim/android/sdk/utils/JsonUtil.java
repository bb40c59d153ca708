/* Stand-in for the OpenIM SDK's JsonUtil (the SDK is not served): JSON encoding handed on to Gson. */
package io.openim.android.sdk.utils;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toString(Object o) {
        return GSON.toJson(o);
    }
}
