/*
 * Dark tip with a fixed comment-hint string from resources, placed 5 dp above the anchor with an 8
 * dp indicator offset. Each showing increments the per-user comment counter, then the bubble
 * bounces. It has no text check, so visibility follows the anchor alone.
 */
package com.bralefen.detail.poptips

import android.view.Gravity
import android.view.View
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

class WatchCommentPopupTips(
    view: View
) : BlackPopupTips(view) {

    override fun showTip() {
        val popupWindow = popupWindow ?: return
        textView?.setText(StringUtils.getString(R.string.watch_comment_tip))
        layout?.setIndicatorSide(3)
        layout?.setIndicatorGravity(0)
        layout?.setIndicatorOffset(DisplayUtils.dpToPx(8f))
        layout?.updateIndicator()
        layout?.measure(0, 0)
        val loc_int = IntArray(2)
        anchorView?.getLocationOnScreen(loc_int)
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc_int[0] + (anchorView?.width ?: 0) / 2
                - DisplayUtils.dpToPx(8f), loc_int[1] - (layout?.measuredHeight
            ?: 0) - DisplayUtils.dpToPx(5f))
        // The count is bumped before the animation starts and without a date suffix, so it totals
        // all showings for this user.
        addTipCount(WatchRoomPopupManager.commentKey)
        startUpDownAnimation()
    }
}
