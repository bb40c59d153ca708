package com.chaos.rpc.utils;

/** Keeps the HttpDNS account id that RpcService.initDNS was given. */
public class AliyunDNSUtils {
    public static String mAccountId;

    public static void initDNS(String accountId) {
        mAccountId = accountId;
    }
}
