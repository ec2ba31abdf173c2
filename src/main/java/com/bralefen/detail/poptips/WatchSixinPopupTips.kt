/*
 * Shows the inherited popup with the stored message text above the anchor, centred on it with a
 * 5dp gap and no edge clamping, then records today's date for the current user.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.Utils

class WatchSixinPopupTips(view: View, onDismissListener: PopupWindow.OnDismissListener) : PinkPopupTips(view, onDismissListener) {
    override fun showTip() {
        // Nothing is shown or recorded when there is no popup window.
        val window = popupWindow ?: return
        val tips = PreferenceManager.getPopTipsText("message")
        TextUtils.isEmpty(tips)
        textView?.text = tips
        Utils.prepareView(layout)
        layout?.setIndicatorDirection(3)
        layout?.setIndicatorPosition(4)
        layout?.refreshIndicator()
        layout?.measure(0, 0)
        val location = IntArray(2)
        anchorView?.getLocationOnScreen(location)
        window.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            location[0] + anchorView!!.width / 2 - layout!!.measuredWidth / 2,
            location[1] - layout!!.measuredHeight - DisplayUtils.dip2px(5f)
        )
        // Stored as yyyy-MM-dd under message_pop_show_time_ plus the user id; unlike the more tip,
        // no tip count is added.
        val systemTime = TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
        PreferenceManagerLite.putString("message_pop_show_time_" + UserUtilsLite.getUserId(), systemTime)
    }
}
