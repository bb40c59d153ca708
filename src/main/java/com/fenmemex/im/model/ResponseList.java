package com.fenmemex.im.model;

import java.util.List;

/**
 * A list of results handed to an IMCallback.
 */
public class ResponseList<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
