/*
 * Bottom sheet offering a voice call or a phone call: voice reports 1 and phone reports 2 to
 * onCallback, each then closing the sheet, while cancel closes it with no callback.
 */
package top.maxim.im.message.view

import android.content.Context
import android.widget.TextView

import com.fenmemex.im.R
import com.lxj.xpopup.core.BottomPopupView

class CallPhonePopupView(context: Context, private val content: String, private val onCallback: (select: Int?) -> Unit) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_call_voice_phone_popup
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_voice_call).setOnClickListener {
            onCallback(1)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_phone_call).apply {
            // The label is "call" joined directly to content with no space, so content "123" shows
            // as "call123".
            text="call$content"
            setOnClickListener {
                onCallback(2)
                dismiss()
            }

        }

    }
}
