/*
 * A process-wide singleton that OkHttp calls to resolve host names. While it is open and has an
 * HttpDnsService, it asks that service for an IP and returns it as a one-address list. When the
 * switch is closed, no service is set, or the service answers null or empty, it falls back to the
 * system resolver. setHttpDns must run before HttpDNS is used, and openDns and closeDns switch it
 * at runtime.
 */
package com.chaos.rpc;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/** OkHttp's Dns through HttpDNS while it is open, else the system's resolver. */
public class OkHttpAliDns implements Dns {
    private static OkHttpAliDns mInstance;
    private HttpDnsService mHttpDns;
    private boolean mOpen = true;

    public static synchronized OkHttpAliDns getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpAliDns();
        }
        return mInstance;
    }

    public void setHttpDns(HttpDnsService httpDns) {
        mHttpDns = httpDns;
    }

    public void openDns() {
        mOpen = true;
    }

    public void closeDns() {
        mOpen = false;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (mOpen && mHttpDns != null) {
            String ip = mHttpDns.getIpByHostAsync(hostname);
            if (ip != null && !ip.isEmpty()) {
                List<InetAddress> list = new ArrayList<>();
                list.add(InetAddress.getByName(ip));
                return list;
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
