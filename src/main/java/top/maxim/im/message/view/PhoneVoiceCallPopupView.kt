/*
 * Bottom sheet offering a voice or phone call: voice reports 1 and phone reports 2 to onCallback,
 * each then dismissing, and cancel dismisses with no callback.
 */
package top.maxim.im.message.view

import android.content.Context
import android.widget.TextView

import com.fenmemex.im.R
import com.lxj.xpopup.core.BottomPopupView

class PhoneVoiceCallPopupView(context: Context, private val phoneNum:String, private val onCallback: (select: Int?) -> Unit) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_call_phone_popup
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
        findViewById<TextView>(R.id.btn_phone_call).let {
            it.setOnClickListener {
                onCallback(2)
                dismiss()
            }
            // The phone button label is phoneNum exactly as given, with no prefix added, unlike
            // CallPhonePopupView.
            it.text=phoneNum
        }

    }
}
