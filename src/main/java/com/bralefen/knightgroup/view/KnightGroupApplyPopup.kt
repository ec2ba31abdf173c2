/*
 * Shows a small text popup next to an anchor view and closes it on its own after three seconds.
 * The PopupWindow is built once in init. showAt measures the content to center it on the anchor
 * and posts a delayed message, and handleMessage closes the popup when that message arrives.
 * dismissPopup cancels the pending message and closes the popup at once.
 */
package com.bralefen.knightgroup.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bralefen.base.WeakHandler
import com.bralefen.knightgroup.R

class KnightGroupApplyPopup(private val activity: Activity?) : WeakHandler.IHandler{

    companion object {
        private const val WHAT_APPLY_DELETE_FLAG = 3000
    }

    private var popupWindow: PopupWindow? = null
    private var contentLayout: LinearLayout? = null
    private var textView: TextView? = null

    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    init {
        initPopup()
    }

    private fun initPopup() {
        if (popupWindow == null) {
            // Requires a non-null activity, because its application resources are read with !!
            // below.
            val layout = LayoutInflater.from(activity).inflate(R.layout.knight_group_apply_popup, null, false)
            contentLayout = layout as LinearLayout
            textView = contentLayout!!.findViewById<View>(R.id.popup_text) as TextView
            textView!!.setBackgroundResource(R.drawable.knight_apply_popup_bg)
            textView!!.setTextColor(activity!!.applicationContext.resources.getColor(R.color.knight_apply_popup_text))
            popupWindow = PopupWindow(contentLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false)
            // Setting a background drawable together with isOutsideTouchable lets a touch outside
            // the popup dismiss it.
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        }
    }

    fun dismissPopup() {
        handler.removeMessages(WHAT_APPLY_DELETE_FLAG)
        if (popupWindow != null && popupWindow!!.isShowing && !activity!!.isFinishing) {
            popupWindow!!.dismiss()
        }
    }

    fun showAt(view: View?) {
        if(null == view) return

        if (popupWindow != null && contentLayout != null) {
            contentLayout!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupWidhth = contentLayout!!.measuredWidth
            val height = view.measuredHeight
            // Shifting left by half the width difference centers the popup. For example, a 200px
            // popup over a 100px anchor gives an offset of 50, so it moves 50px left.
            val offset = (popupWidhth - view.measuredWidth) / 2
            // The y offset lifts the popup 3.25 anchor heights above the anchor's bottom. For
            // example, an anchor 40px high gives -130.
            popupWindow!!.showAsDropDown(view, -1 * offset, -1 * ((height * 6.5 / 2).toInt()))
            // Clearing any pending message first restarts the three-second timer on every show.
            handler.removeMessages(WHAT_APPLY_DELETE_FLAG)
            handler.sendEmptyMessageDelayed(WHAT_APPLY_DELETE_FLAG, 3000)
        }
    }

    override fun handleMessage(msg: Message) {
        when(msg.what) {
            WHAT_APPLY_DELETE_FLAG -> {
                if (popupWindow != null && activity != null && !activity.isFinishing) {
                    popupWindow!!.dismiss()
                }
            }
        }
    }

}
