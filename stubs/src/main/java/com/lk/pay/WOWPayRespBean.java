/*
 * Stand-in for the WOW pay SDK (billing, not served): it answers every intent it is handed with
 * an unpaid response (WOWPayRespBean.ERR_UNPAID); nothing here can report a payment as made.
 */
package com.lk.pay;

public class WOWPayRespBean {
    public static final int ERR_UNPAID = -1;
    public final int errCode;

    public WOWPayRespBean(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "WOWPayRespBean{errCode=" + errCode + "}";
    }
}
