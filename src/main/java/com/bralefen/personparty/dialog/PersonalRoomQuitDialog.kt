/*
 * Shows a confirmation dialog with a cancel button and an ok button, and passes each tap to an
 * optional DismissListener before closing. The layout is inflated in init, so both buttons are
 * found and wired while the dialog is being built. onCreate then sizes the window to a fixed 180dp
 * height at full width, places it at the bottom of the screen and keeps the soft keyboard hidden.
 */
package com.bralefen.personparty.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class PersonalRoomQuitDialog(context: Context, themeResId: Int = R.style.a44) : Dialog(context, themeResId), View.OnClickListener {
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * Optional: when it is null, both buttons still dismiss the dialog, but no one is notified.
     */
    private var dismissListener: CustomDialogNew.DismissListener? = null

    init {
        // Only an Activity can be the owner, so for any other context ownerActivity stays unset.
        if (context is Activity) {
            ownerActivity = context
        }
        setCanceledOnTouchOutside(true)
        // The content is set here, before onCreate, so that initViews can find the two buttons
        // during construction.
        setContentView(R.layout.aci)
        initViews()
    }

    private fun initViews() {
        cancelButton = findViewById(R.id.aaf)
        okButton = findViewById(R.id.sv)
        cancelButton?.setOnClickListener(this)
        okButton?.setOnClickListener(this)
    }

    fun setDismissListener(dismissListener: CustomDialogNew.DismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * The listener is called before dismiss, so it runs while the dialog is still showing. Clicks
     * from any other view fall through to the empty else and do nothing.
     */
    override fun onClick(v: View?) {
        v?.id?.let {
            when (it) {
                R.id.aaf -> {
                    dismissListener?.onClickCancel()
                    dismiss()
                }

                R.id.sv -> {
                    dismissListener?.onCLickOk()
                    dismiss()
                }

                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These attributes are applied after super.onCreate, so they take effect before the first
        // show; the height is 180dp converted to pixels.
        window?.apply {
            val params = attributes
            params.height = DisplayUtils.dip2px(180f)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.ez
            attributes = params
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }
}
