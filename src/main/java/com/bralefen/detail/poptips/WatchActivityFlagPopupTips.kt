/*
 * Pink tip for a fast gift. It shows the gift's bubble text on one line, centred horizontally 5 dp
 * above the anchor, and records one more display in the per-user count keyed by the activity-flag
 * key plus the gift id. Visibility also needs non-empty bubble text, and no bounce animation is
 * started.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Utils

class WatchActivityFlagPopupTips(
    view: View,
    val fastGift: FastGift,
    onDismissListener: PopupWindow.OnDismissListener?
) :
    PinkPopupTips(view, onDismissListener) {

    override fun isVisible(): Boolean {
        return super.isVisible() && !TextUtils.isEmpty(fastGift.bubbleText)
    }

    override fun showTip() {
        val popupWindow = popupWindow ?: return
        textView?.setText(fastGift.bubbleText)
        textView?.maxLines = 1
        Utils.setupView(layout)
        layout?.setIndicatorSide(3)
        layout?.setIndicatorGravity(4)
        layout?.updateIndicator()
        layout?.measure(0, 0)
        val loc_int = IntArray(2)
        anchorView?.getLocationOnScreen(loc_int)
        // Example: an anchor at x 100 with width 60 and a bubble width of 200 give x = 100 + 30 -
        // 100 = 30, centring the bubble on the anchor. The non-null assertions throw if anchor or
        // layout is null.
        popupWindow.showAtLocation(
            anchorView, Gravity.NO_GRAVITY, loc_int[0] + anchorView!!.width / 2 -
                    layout!!.measuredWidth / 2, loc_int[1] - layout!!.measuredHeight - DisplayUtils.dpToPx(5f)
        )
        // The count key has no date part, so it accumulates across days.
        addTipCount(WatchRoomPopupManager.activityFlagKey + fastGift.id)
    }
}
