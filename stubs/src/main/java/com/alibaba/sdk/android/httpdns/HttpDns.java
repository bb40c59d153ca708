/* Stand-in for Alibaba Cloud HTTPDNS (see HttpDnsService): one service per account id. */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICES.computeIfAbsent(accountId, k -> new HttpDnsService());
    }
}
