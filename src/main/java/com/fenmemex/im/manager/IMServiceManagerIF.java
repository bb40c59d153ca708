package com.fenmemex.im.manager;

import android.content.Context;

/**
 * Start-up and cache of the IM service.
 */
public interface IMServiceManagerIF {

    void init(Context context);

    void init(Context context, String currentProcessName);

    void clearCache();
}
