package com.fenmemex.im.callback;

/**
 * Result of an IM call: onSucc with the data, onFail when the server refuses it, onError when the
 * call itself fails.
 */
public interface IMCallback<T> extends ExceptionCallback {

    void onSucc(T response);

    void onFail(String error);
}
