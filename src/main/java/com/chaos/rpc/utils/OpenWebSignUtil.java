package com.chaos.rpc.utils;

import java.util.Map;
import java.util.TreeMap;

/** The open-platform string to sign: key=value pairs, sorted by key, empty values left out, joined by '&'. */
public class OpenWebSignUtil {

    public static String getSignStr(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            if (e.getValue() == null || e.getValue().toString().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
