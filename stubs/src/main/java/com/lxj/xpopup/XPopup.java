// Stand-in for XPopup (com.github.li-xiaojun:XPopup, served only on JitPack): the builder the app
// uses. It hands its options to the popup view, which shows itself in a dialog.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {

    public static class Builder {
        private final Context context;
        private PopupAnimation animation;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            this.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder enableDrag(boolean enable) {
            // the dialog does not drag
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.configure(context, animation, dismissOnBackPressed, dismissOnTouchOutside);
            return popupView;
        }
    }
}
