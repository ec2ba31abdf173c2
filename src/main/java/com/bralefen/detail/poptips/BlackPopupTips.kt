/*
 * Builds the dark tip bubble that subclasses position and show. The base constructor calls
 * createPopup once, which inflates the layout, keeps its text view and wraps it in a non-focusable
 * PopupWindow.
 */
package com.bralefen.detail.poptips

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bralefen.view.IndicatorLayout
import com.qihoo.qchatkit.R

abstract class BlackPopupTips(view: View) : PopupTips(view) {

    override fun createPopup() {
        // The cast requires the anchor to sit in an Activity context; any other context type
        // throws here, during construction.
        val inflater = (anchorView?.context as Activity).layoutInflater
        layout = inflater.inflate(R.layout.live_popup_tips, null, false) as IndicatorLayout
        layout?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView = layout?.findViewById<View>(R.id.textview) as TextView

        popupWindow = PopupWindow(
            layout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        // A background is set so that the outside-touchable flag below lets touches outside the
        // bubble dismiss it.
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.isOutsideTouchable = true
        popupWindow?.update()
    }
}
