/*
 * Bottom sheet offering voice and phone calls to rider, user and merchant, built from which
 * numbers are non-null. onCreate only ever sets views to VISIBLE, so any row whose data is missing
 * keeps the visibility the layout gives it. Each button sends a distinct code to onCallback and
 * dismisses the sheet.
 */
package top.maxim.im.message.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenmemex.im.R
import com.lxj.xpopup.core.BottomPopupView

class MerchantPhoneVoiceCallPopupView(
    context: Context,
    private val phoneNumUser: String?,
    private val phoneNumRider: String?,
    private val phoneNumMerchant: String?,
    private val showUserVoiceCall: Boolean = false,
    private val onCallback: (select: Int?) -> Unit
) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_merchant_call_phone_popup
    }

    override fun onCreate() {
        super.onCreate()

        //骑手
        phoneNumRider?.let {
            // The rider section appears only when phoneNumRider is non-null; an empty string still
            // counts and gives an empty phone label.
            findViewById<TextView>(R.id.txt_title_rider).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_voice_call_voice_rider).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_voice_call_rider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_voice_call_rider).let { tv ->
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    // Rider voice call reports 3, and the rider phone button below reports 4.
                    onCallback(3)
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.btn_phone_call_rider).let { tv ->
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    onCallback(4)
                    dismiss()
                }
                tv.text = phoneNumRider
            }
        }
        //用户
        if (phoneNumUser != null || showUserVoiceCall) {
            // The user title shows if a user number exists or a voice call is allowed, and the two
            // buttons are then enabled separately: a null number with showUserVoiceCall true shows
            // only the voice button (code 1), and a number with the flag false shows only the
            // phone button (code 2).
            findViewById<TextView>(R.id.txt_title_user).visibility = View.VISIBLE
            if (showUserVoiceCall) {
                findViewById<ImageView>(R.id.image_voice_call_voice_user).visibility =
                    View.VISIBLE

                findViewById<TextView>(R.id.btn_voice_call_user).let { tv ->
                    tv.visibility = View.VISIBLE
                    tv.setOnClickListener {
                        onCallback(1)
                        dismiss()
                    }
                }

            }
            phoneNumUser?.let {
                // line1_user is made visible only together with the phone row, not when the user
                // section holds just the voice button.
                findViewById<View>(R.id.line1_user).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_voice_call_user).visibility =
                    View.VISIBLE

                findViewById<TextView>(R.id.btn_phone_call_user).let { tv ->
                    tv.visibility = View.VISIBLE
                    tv.setOnClickListener {
                        onCallback(2)
                        dismiss()
                    }
                    tv.text = phoneNumUser
                }
            }

        }

        //商户
        phoneNumMerchant?.let {
            // The merchant section follows the rider pattern, with 5 for voice and 6 for phone.
            findViewById<TextView>(R.id.txt_title_merchant).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_voice_call_voice_merchant).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.image_voice_call_merchant).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.btn_voice_call_merchant).let { tv ->
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    onCallback(5)
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.btn_phone_call_merchant).let { tv ->
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    onCallback(6)
                    dismiss()
                }
                tv.text = phoneNumMerchant
            }

        }

        //取消
        findViewById<TextView>(R.id.btn_cancel).let {
            // Cancel is made visible in every case, so even with all three numbers null and the
            // flag false the sheet shows this button.
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                dismiss()
            }
        }

    }
}
