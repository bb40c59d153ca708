package com.fenmemex.im.callback;

/**
 * Receives the error message of a failed IM call.
 */
public interface ExceptionCallback {

    void onError(String error);
}
