/*
 * Bottom sheet with an optional invite row and a service row; invite reports 1 and service reports
 * 2 to onCallback before dismissing, and the close icon dismisses with no callback.
 */
package top.maxim.im.message.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenmemex.im.R
import com.lxj.xpopup.core.BottomPopupView

class ContactInformationPopupView(
    context: Context,
    private val showInvite:Boolean = true,
    private val onCallback: (select: Int?) -> Unit
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.layout_contact_information_popup
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.igv_close).setOnClickListener {
            dismiss()
        }

        // When showInvite is false, the invite row gets no listener and this code leaves its
        // visibility as the layout sets it; setInviteVisible can still change it.
        if(showInvite){
            setInviteVisible(true)
            findViewById<LinearLayout>(R.id.ll_invite).let {
                it.setOnClickListener { _ ->
                    onCallback(1)
                    dismiss()
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_service).let {
            it.setOnClickListener { _ ->
                onCallback(2)
                dismiss()
            }

        }
    }

    fun setInviteVisible(isVisible:Boolean){
        findViewById<LinearLayout>(R.id.ll_invite).visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
