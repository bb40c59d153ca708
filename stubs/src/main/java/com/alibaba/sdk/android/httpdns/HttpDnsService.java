/*
 * Stand-in for Alibaba Cloud HTTPDNS (not on Maven Central): the service the app starts and that
 * OkHttpAliDns asks; it resolves with the system resolver.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
    private final Map<String, String> resolved = new ConcurrentHashMap<>();

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            getIpByHostAsync(host);
        }
    }

    /** The address of host, or null when it does not resolve. */
    public String getIpByHostAsync(String host) {
        String ip = resolved.get(host);
        if (ip != null) return ip;
        try {
            ip = InetAddress.getByName(host).getHostAddress();
            resolved.put(host, ip);
            return ip;
        } catch (Exception e) {
            return null;
        }
    }
}
