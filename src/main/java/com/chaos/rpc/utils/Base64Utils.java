/*
 * Base64 through Android's codec: decode uses the default flags, and encode uses NO_WRAP, so its
 * output has no line breaks.
 */
package com.chaos.rpc.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
