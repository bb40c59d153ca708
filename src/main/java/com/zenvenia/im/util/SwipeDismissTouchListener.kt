/*
 * Watches a touch gesture on the view and sets a flag once the finger moves up by more than a
 * quarter of the view's height. It calls onDismiss when the gesture ends with that flag set.
 */
package com.zenvenia.im.util

import android.view.MotionEvent
import android.view.View

/**
 * 触摸滑动监听器，用于监听滑动距离并关闭界面
 * @param view 需要关闭的界面View
 * @param onDismiss 关闭界面回调
 */
class SwipeDismissTouchListener(
    private val view: View,
    private val onDismiss: () -> Unit
) : View.OnTouchListener {

    // 记录手指按下时的Y坐标
    private var downY = 0f

    // 记录是否需要关闭界面
    private var isDismissing = false

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录手指按下时的Y坐标
                downY = event.rawY
                isDismissing = false
            }
            MotionEvent.ACTION_MOVE -> {
                // 手指移动过程中，判断是否需要关闭界面
                val deltaY = event.rawY - downY
                // Integer division, e.g. height 400 gives 100: a press at rawY 900 moved to 790
                // (delta -110) sets the flag, and moving back down does not clear it before the
                // next ACTION_DOWN.
                if (deltaY < -view.height / 4) {
                    isDismissing = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指抬起时，如果需要关闭界面则执行关闭回调
                if (isDismissing) {
                    onDismiss()
                }
            }
        }
        // 返回true表示触摸事件已经被处理
        return true;
    }


}
