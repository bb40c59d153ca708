package com.zenvenia.android.driver;

/** Build settings of the app (the Android build would generate this class; this build is the debug one). */
public final class BuildConfig {
    public static final boolean IM_IS_DEBUG = true;

    private BuildConfig() {
    }
}
