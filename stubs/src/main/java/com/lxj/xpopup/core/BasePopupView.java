// Stand-in for XPopup (com.github.li-xiaojun:XPopup, served only on JitPack): a popup is a view
// whose content layout (getImplLayoutId) is inflated into it and shown in a Dialog; onCreate runs
// once, after the content is inflated and before it shows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    private Context hostContext;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean created;
    private PopupAnimation animation;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        hostContext = context;
    }

    protected abstract int getImplLayoutId();

    /** Where the popup's window sits on the screen. */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    /** The builder's options: the host, the animation, and whether back or a touch outside closes it. */
    public void configure(Context context, PopupAnimation animation, boolean dismissOnBackPressed, boolean dismissOnTouchOutside) {
        this.animation = animation;
        if (context != null) hostContext = context;
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public BasePopupView show() {
        if (hostContext instanceof Activity && ((Activity) hostContext).isFinishing()) return this;
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
        }
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        dialog = new Dialog(hostContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(getGravity());
            if (animation == PopupAnimation.TranslateFromBottom) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
