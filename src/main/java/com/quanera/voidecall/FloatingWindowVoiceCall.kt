/*
 * Shows a draggable overlay window during a voice call, with call-status text or the running
 * duration. The companion holds a global enable switch and overlay-permission helpers. Each
 * instance owns one inflated view and the WindowManager it was added to. showFloatingWindow must
 * run first, because updateDuration, updateCallState and removeFloatingWindow act only on the view
 * it creates. Touches that move less than 10 px are taken as taps and reported through onBgClick;
 * larger moves drag the window.
 */
package com.quanera.voidecall

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.quanera.voicecall.R

class FloatingWindowVoiceCall {
    companion object {
        /**
         * Global switch shared by all instances; when false, every instance method returns at
         * once, including removeFloatingWindow.
         */
        var enableFloatingWindowVoiceCall : Boolean = false

        /**
         * The dialog doesn't block, so the returned value is the permission state just after the
         * dialog is shown, not the user's later choice.
         */
        fun checkOverlay(context: Context): Boolean {
            if (!canDrawOverlays(context)) {
                showOverlayPermissionDialog(context)
            }
            return canDrawOverlays(context)
        }

        fun canDrawOverlays(context: Context): Boolean {
            return Settings.canDrawOverlays(context)
        }

        fun showOverlayPermissionDialog(context: Context) {
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.voice_call_open_overlays))
                .setMessage(context.getString(R.string.voice_call_open_overlays))
                .setPositiveButton(context.getString(R.string.voice_call_open_overlays_agree)) { _, _ ->
                    context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                }
                .setNegativeButton(context.getString(R.string.voice_call_open_overlays_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * CALLING_YOU and CALLING show fixed prompt text; IN_CALL clears it so duration updates can
     * fill it.
     */
    enum class CallState {
        CALLING_YOU, CALLING, IN_CALL
    }

    /**
     * 悬浮窗 view
     */
    private var floatingView: View? = null
    private var  windowManager: WindowManager? = null

    fun updateDuration(duration: String){
        if (!enableFloatingWindowVoiceCall) {
            return
        }
        // Safe calls make this a no-op until a view has been inflated.
        floatingView?.findViewById<TextView>(R.id.tv_floating_text)?.text = duration
    }

    fun updateCallState(newCallState: CallState){
        if (!enableFloatingWindowVoiceCall) {
            return
        }
        updateButtonVisibility(newCallState)
    }

    /**
     * 显示悬浮窗 Button
     */
    fun showFloatingWindow(context: Context, callState: CallState, listener: OnCallActionListener) {
        if (!enableFloatingWindowVoiceCall) {
            return
        }
        // 先检查权限
        if (!canDrawOverlays(context)) {
            // Returns without prompting; use checkOverlay when the user should be asked.
            return
        }

        // Removes any earlier view first, so repeated calls never add a second window from this
        // instance.
        removeFloatingWindow()
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val inflater = LayoutInflater.from(context)
        floatingView = inflater.inflate(R.layout.layout_floating_window, null)

        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, 
            WindowManager.LayoutParams.WRAP_CONTENT, // 按钮自适应大小
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With the origin at top-left, x and y are offsets from that corner, which matches the
            // 0-based clamping during drags.
            gravity = Gravity.TOP or Gravity.START
            x = 0
            y = 100 // 初始位置 y=100px
        }

        // 拖动 + 点击复合逻辑
        floatingView?.setOnTouchListener(object : View.OnTouchListener {
            private var initialX: Int = 0
            private var initialY: Int = 0
            private var touchStartX: Float = 0f
            private var touchStartY: Float = 0f
            private var isClick = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val screenWidth = v.context.resources.displayMetrics.widthPixels
                val screenHeight = v.context.resources.displayMetrics.heightPixels
                // For example, at density 3.0 this is 192 px; on a 1080 px wide screen, x is
                // clamped to 0..888.
                val viewWidth = (64 * v.context.resources.displayMetrics.density).toInt() // 假设 view 宽度是 64dp
                val viewHeight = (64 * v.context.resources.displayMetrics.density).toInt() // 假设 view 高度是 64dp

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Start position and raw touch point are captured on each press, so every
                        // move is measured from the press, not from the last move.
                        initialX = params.x
                        initialY = params.y
                        touchStartX = event.rawX
                        touchStartY = event.rawY
                        isClick = true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = (event.rawX - touchStartX).toInt()
                        val deltaY = (event.rawY - touchStartY).toInt()
                        // Once either axis moves past 10 px, isClick stays false until the next
                        // ACTION_DOWN, so a drag that returns to its start point is not a tap.
                        if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                            isClick = false
                        }
                        // 更新 x, y，并保证 view 不会移出屏幕
                        params.x = (initialX + deltaX).coerceIn(0, screenWidth - viewWidth)
                        params.y = (initialY + deltaY).coerceIn(0, screenHeight - viewHeight)
                        if (floatingView != null && windowManager != null) {
                            windowManager!!.updateViewLayout(floatingView, params)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (isClick) {
                            // In this class only onBgClick is ever called on the listener;
                            // onAccept, onReject and onHangUp are not called here.
                            listener.onBgClick()
                        }
                    }
                }
                // Returning true keeps receiving MOVE and UP events for this gesture.
                return true // 消费事件
            }
        })

        // The text is set before addView, so the window first appears with the right state.
        updateButtonVisibility(callState)
        windowManager?.addView(floatingView, params)
    }

    /**
     * 根据通话状态更新悬浮窗文字
     */
    private fun updateButtonVisibility(state: CallState) {
        if (!enableFloatingWindowVoiceCall) {
            return
        }
        // Does nothing until showFloatingWindow has inflated the view.
        val tvFloatingText = floatingView?.findViewById<TextView>(R.id.tv_floating_text) ?: return
        when (state) {
            CallState.CALLING_YOU -> {
                tvFloatingText.text = tvFloatingText.context.getString(R.string.voice_call_floating_wait_call)
            }

            CallState.CALLING -> {
                tvFloatingText.text = tvFloatingText.context.getString(R.string.voice_call_floating_calling)
            }

            CallState.IN_CALL -> {
                tvFloatingText.text = ""
            }
        }
    }

    /**
     * 移除悬浮窗
     */
    fun removeFloatingWindow() {
        if (!enableFloatingWindowVoiceCall) {
            return
        }
        // Acts only when both the view and the manager are set. The view reference is cleared but
        // the manager is kept, so a second call does nothing.
        floatingView?.let {
            windowManager?.let { manager ->
                manager.removeView(it)
                floatingView = null
            }
        }
    }

    /**
     * Callbacks for call actions from the overlay.
     */
    interface OnCallActionListener {
        fun onAccept()
        fun onReject()
        fun onHangUp()
        fun onBgClick()
    }
}
