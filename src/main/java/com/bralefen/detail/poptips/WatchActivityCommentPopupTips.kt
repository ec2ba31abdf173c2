/*
 * Dark tip showing caller-supplied text above the anchor, with its indicator on side 3 and offset
 * 8 dp, then bouncing. It counts as visible only while the anchor is shown and the text is
 * non-empty.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.bralefen.utils.DisplayUtils

class WatchActivityCommentPopupTips(
    view: View,
    val text: String?
) : BlackPopupTips(view) {

    override fun isVisible(): Boolean {
        return super.isVisible() && !TextUtils.isEmpty(text)
    }

    override fun showTip() {
        val popupWindow = popupWindow ?: return
        textView?.setText(text)
        layout?.setIndicatorSide(3)
        layout?.setIndicatorGravity(0)
        layout?.setIndicatorOffset(DisplayUtils.dpToPx(8f))
        layout?.updateIndicator()
        // Measuring with unspecified specs gives the bubble's wrap-content size before it is
        // shown, which the y position needs.
        layout?.measure(0, 0)
        val loc_int = IntArray(2)
        anchorView?.getLocationOnScreen(loc_int)
        // Example at 3x density: an anchor at (100, 500) with width 60 and a bubble height of 90
        // give x = 100 + 30 - 24 = 106 and y = 500 - 90 - 15 = 395, so the bubble sits 5 dp above
        // the anchor.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc_int[0] + (anchorView?.width ?: 0) / 2
                - DisplayUtils.dpToPx(8f), loc_int[1] - (layout?.measuredHeight
            ?: 0) - DisplayUtils.dpToPx(5f))
        startUpDownAnimation()
    }
}
