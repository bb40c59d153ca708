// Stand-in for XPopup (com.github.li-xiaojun:XPopup, served only on JitPack): the animation
// names the app passes. Only the bottom slide-in is played (by the dialog's window).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom
}
