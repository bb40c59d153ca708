/*
 * Bundles the three onActivityResult arguments into one mutable object so they can be passed on
 * together; values are stored as given, unchecked.
 */
package com.hd.webcontainerIm.model;

import android.content.Intent;

/**
 * onActivityResult 的参数，交给等待结果的 H5Plugin
 */
public class HdActResultBean {
    private int requestCode;
    private int resultCode;
    /**
     * Null when the finished activity set no result Intent.
     */
    private Intent data;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
