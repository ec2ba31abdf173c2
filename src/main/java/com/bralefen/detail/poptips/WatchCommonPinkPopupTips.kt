/*
 * General pink tip showing one line of caller text centred 5 dp above the anchor, with neither
 * counting nor animation. The text defaults to empty and the listener to null, and with empty text
 * isVisible reports false even while the anchor is shown.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Utils

class WatchCommonPinkPopupTips(
    view: View,
    val text: String? = "",
    onDismissListener: PopupWindow.OnDismissListener? = null,
) : PinkPopupTips(view, onDismissListener) {

    override fun isVisible(): Boolean {
        return super.isVisible() && !TextUtils.isEmpty(text)
    }

    override fun showTip() {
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
        // Centring uses the measured bubble width: an anchor at x 100 with width 60 and a bubble
        // width of 200 give x = 30. The y is the anchor top minus the bubble height minus 5 dp.
        popupWindow.showAtLocation(
            anchorView, Gravity.NO_GRAVITY, loc_int[0] + anchorView!!.width / 2 -
                    layout!!.measuredWidth / 2, loc_int[1] - layout!!.measuredHeight - DisplayUtils.dpToPx(5f)
        )
    }
}
