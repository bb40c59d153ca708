package com.zenvenia.android.driver.plugin.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

/**
 * Manages pending Activity results keyed by a request code.
 * Ensures only one result is pending at a time; a new begin() completes the previous one with false.
 */
final class PendingActivityResult {
    /**
     * Null when nothing is pending. requestCode only means something while result is non-null.
     */
    private MethodChannel.Result result;
    private int requestCode;

    /**
     * Begin waiting for an Activity result with the given request code.
     * If there was a previous pending result, complete it with success(false).
     */
    public void begin(int requestCode, @NonNull MethodChannel.Result result) {
        // Swap first, so the previous result is answered exactly once and complete() can no longer
        // reach it.
        MethodChannel.Result prev = this.result;
        this.result = result;
        this.requestCode = requestCode;

        // Cancel any previous pending result
        if (prev != null) {
            prev.success(false);
        }
    }

    /**
     * Complete the pending result if the request code matches.
     * @param requestCode the request code to match
     * @param data the result data to return to Flutter
     * @return true if the result was delivered, false if no matching pending result
     */
    public boolean complete(int requestCode, @Nullable Object data) {
        MethodChannel.Result result = this.result;
        if (result == null || requestCode != this.requestCode) return false;
        // Clear before replying, so a repeated complete() with the same code returns false instead
        // of answering one Result twice.
        this.result = null;
        result.success(data);
        return true;
    }

    /**
     * Cancel the pending result, delivering the given value.
     */
    public void cancel(@Nullable Object detachedResult) {
        // Uses the stored code, so it always matches. It delivers if something is pending and does
        // nothing otherwise.
        complete(requestCode, detachedResult);
    }
}
