/*
 * Pink one-line tip with caller text, placed like the dark comment tip but with a 16 dp indicator
 * offset and lifted a further offsetY pixels, then bounced. It is visible only while the anchor is
 * shown and the text is non-empty, and the dismiss listener is passed to the pink base.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Utils

class WatchCommentPinkPopupTips(
    view: View,
    val text: String?,
    onDismissListener: PopupWindow.OnDismissListener?,
    private val offsetY: Int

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
        layout?.setIndicatorGravity(0)
        layout?.setIndicatorOffset(DisplayUtils.dpToPx(16f))
        layout?.updateIndicator()
        layout?.measure(0, 0)
        val loc_int = IntArray(2)
        anchorView?.getLocationOnScreen(loc_int)
        // The 16 dp subtracted from x matches the indicator offset set above. Example at 3x:
        // anchor (100, 500), width 60, bubble height 90 and offsetY 20 give x = 100 + 30 - 48 = 82
        // and y = 500 - 90 - 15 - 20 = 375.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc_int[0] + (anchorView?.width ?: 0) / 2
                - DisplayUtils.dpToPx(16f), loc_int[1] - (layout?.measuredHeight
            ?: 0) - DisplayUtils.dpToPx(5f) - offsetY)
        startUpDownAnimation()
    }
}
