/*
 * Each showDialog builds a new Dialog around the same view, so the view is first detached from any
 * earlier parent. dismiss closes only the most recently shown dialog.
 */
package top.maxim.im.common.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A menu sheet at the bottom of the screen that shows the view given to it.
 */
public class CustomDialog {

    private View mCustomView;

    private Dialog mDialog;

    public void setCustomView(View view) {
        mCustomView = view;
    }

    public void showDialog(Activity activity) {
        // Nothing is shown for a missing or finishing activity, or before setCustomView.
        if (activity == null || activity.isFinishing() || mCustomView == null) {
            return;
        }
        // A view can have only one parent, so setContentView would throw if the view were still
        // attached to an earlier dialog.
        if (mCustomView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
        }
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mCustomView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
