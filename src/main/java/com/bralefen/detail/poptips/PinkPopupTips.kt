/*
 * Builds the pink tip bubble like the dark variant and also wires an optional dismiss listener
 * into the window. The base constructor runs createPopup before this class stores the listener, so
 * the listener is attached twice: once in createPopup, where it is still null at construction, and
 * again in the init block once it is set.
 */
package com.bralefen.detail.poptips

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bralefen.view.IndicatorLayout
import com.kailintv.xiaotuailiao.R

abstract class PinkPopupTips(view: View, val onDismissListener: PopupWindow.OnDismissListener? = null) :
    PopupTips(view) {

    init {
        // The base constructor builds the window before this property is assigned.
        popupWindow?.setOnDismissListener(onDismissListener)
    }

    override fun createPopup() {
        val inflater = (anchorView?.context as Activity).layoutInflater
        layout = inflater.inflate(R.layout.live_pink_popup_tips, null, false) as IndicatorLayout
        layout?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The text view id comes from a different R class than the layout. The inflated layout
        // must contain a view with that id, or the cast throws.
        textView = layout?.findViewById<View>(com.qihoo.qchatkit.R.id.textview) as TextView

        popupWindow = PopupWindow(
            layout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        // At construction this passes null, which clears any listener; the init block sets the
        // real one afterwards.
        popupWindow?.setOnDismissListener(onDismissListener)
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.isOutsideTouchable = true
        popupWindow?.update()
    }
}
