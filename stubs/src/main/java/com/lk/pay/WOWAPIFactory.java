/*
 * Stand-in for the WOW pay SDK (billing, not served): it answers every intent it is handed with
 * an unpaid response (WOWPayRespBean.ERR_UNPAID); nothing here can report a payment as made.
 */
package com.lk.pay;

import android.content.Context;

public final class WOWAPIFactory {
    private WOWAPIFactory() {
    }

    public static IWOWAPI createWXAPI(Context context, String appId, String secretKey, boolean debug) {
        return (intent, handler) -> handler.onResp(new WOWPayRespBean(WOWPayRespBean.ERR_UNPAID));
    }
}
