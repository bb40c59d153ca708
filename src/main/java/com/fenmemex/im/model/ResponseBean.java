package com.fenmemex.im.model;

/**
 * One result handed to an IMCallback.
 */
public class ResponseBean<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
