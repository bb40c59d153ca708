/*
 * Bottom sheet listing three contact options; each row sends its own code to onCallback and then
 * dismisses the sheet.
 */
package top.maxim.im.message.view

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenmemex.im.R
import com.lxj.xpopup.core.BottomPopupView

class ContactPhonePopupView(context: Context, private val onCallback: (select: Int?) -> Unit) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_contact_phone_popup
    }

    override fun onCreate() {
        super.onCreate()

        // The close icon dismisses without calling back, so the caller gets nothing when the user
        // backs out.
        findViewById<ImageView>(R.id.igv_close).let {
            it.setOnClickListener {
                dismiss()
            }
        }
        // Codes are fixed per row: ll_callcard sends 1, ll_metfone 2 and ll_smart 3; the callback
        // never receives null from this class.
        findViewById<LinearLayout>(R.id.ll_callcard).let {
            it.setOnClickListener {
                onCallback(1)
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.ll_metfone).let {
            it.setOnClickListener {
                onCallback(2)
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.ll_smart).let {
            it.setOnClickListener {
                onCallback(3)
                dismiss()
            }
        }
    }
}
