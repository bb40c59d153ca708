/*
 * Stateless singleton that builds and shows a new AlertDialog on each call, with OK and Cancel
 * buttons taken from the platform strings.
 */
package top.maxim.im.common.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Confirm dialogs.
 */
public class DialogUtils {

    private static DialogUtils sInstance;

    public static synchronized DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    /** Asks title with content; the listener hears which button was pressed. */
    public void showDialog(Activity activity, String title, String content, CommonDialog.OnDialogListener listener) {
        // A null or finishing activity gets no dialog, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the dialog with back or an outside touch calls neither listener method, because
        // no cancel listener is set.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onConfirmListener();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.onCancelListener();
                })
                .show();
    }
}
