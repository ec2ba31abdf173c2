/*
 * Pink tip for non-null text with no dismiss listener, shown on one line and centred 5 dp above
 * the anchor. It neither counts showings nor animates, and because isVisible is not overridden,
 * visibility depends only on the anchor being shown.
 */
package com.bralefen.detail.poptips

import android.view.Gravity
import android.view.View
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Utils

class WatchExternalGiftPopupTips(
    view: View,
    val text: String,
) :
    PinkPopupTips(view, null) {

    override fun showTip() {
        // Returns silently if createPopup left no window.
        val popupWindow = popupWindow ?: return
        textView?.setText(text)
        textView?.maxLines = 1
        Utils.setupView(layout)
        layout?.setIndicatorSide(3)
        layout?.setIndicatorGravity(4)
        layout?.updateIndicator()
        layout?.measure(0, 0)
        val loc_int = IntArray(2)
        anchorView?.getLocationOnScreen(loc_int)
        popupWindow.showAtLocation(
            anchorView, Gravity.NO_GRAVITY, loc_int[0] + anchorView!!.width / 2 -
                    layout!!.measuredWidth / 2, loc_int[1] - layout!!.measuredHeight - DisplayUtils.dpToPx(5f)
        )
    }
}
