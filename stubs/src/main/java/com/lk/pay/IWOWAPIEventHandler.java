/*
 * Stand-in for the WOW pay SDK (billing, not served): it answers every intent it is handed with
 * an unpaid response (WOWPayRespBean.ERR_UNPAID); nothing here can report a payment as made.
 */
package com.lk.pay;

public interface IWOWAPIEventHandler {
    void onReq(WOWPayReqBean bean);

    void onResp(WOWPayRespBean bean);
}
