/*
 * Positions the inherited popup above its anchor view, with text chosen by a numeric type, and
 * records one show under a key derived from that type. The bubble is measured at its natural size,
 * centred on the anchor and pulled left if it would cross a 10dp right margin.
 */
package com.bralefen.detail.poptips

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.bralefen.manager.PreferenceManager
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.Utils
import com.bralefen.utils.dpToPx
import com.kailintv.xiaotuailiao.R

class WatchMorePopupTips(view: View, val type: Int, onDismissListener: PopupWindow.OnDismissListener) : PinkPopupTips(view, onDismissListener) {
    /**
     * Stored text is used unless it is null or empty; the known types then fall back to literal
     * text, and any other type uses a string resource.
     */
    private fun tipsText(type: Int): String {
        return when (type) {
            200101 -> PreferenceManager.getPopTipsText("message").takeUnless { TextUtils.isEmpty(it) } ?: "有新消息啦"
            200100 -> PreferenceManager.getPopTipsText("task").takeUnless { TextUtils.isEmpty(it) } ?: "点击领取任务奖励吧"
            200103 -> PreferenceManager.getPopTipsText("knight").takeUnless { TextUtils.isEmpty(it) } ?: "点击领取骑士团降临卡吧"
            else -> StringUtils.getString(R.string.bcc)
        }
    }

    override fun showTip() {
        LivingLog.d("dev_tips", "WatchMorePopupTips showTipsExtra() getTips: ${tipsText(type)}")
        // Without a popup window nothing is shown, the more-tips preference stays unchanged and no
        // count is recorded.
        val window = popupWindow ?: return
        PreferenceManager.setShowMoreTips(false)
        textView?.text = tipsText(type)
        Utils.prepareView(layout)
        layout?.setIndicatorDirection(3)
        layout?.setIndicatorPosition(2)
        layout?.refreshIndicator()
        layout?.measure(0, 0)
        val location = IntArray(2)
        anchorView?.getLocationOnScreen(location)
        var x = location[0] + anchorView!!.width / 2 - layout!!.measuredWidth / 2
        // Example: screen 1080, anchor at x 900 and width 100, bubble width 300, 10dp = 30: x =
        // 800, and since 800 + 300 + 30 > 1080, x becomes 750.
        if (x + layout!!.measuredWidth + dpToPx(10f).toInt() > DisplayUtils.getScreenWidth()) {
            x = DisplayUtils.getScreenWidth() - dpToPx(10f).toInt() - layout!!.measuredWidth
        }
        window.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            x,
            location[1] - layout!!.measuredHeight - DisplayUtils.dip2px(5f)
        )
        // The key is the prefix plus the type, e.g. pref_tip_more_type_200101.
        addTipCount(WatchRoomPopupManager.moreTypeKey + type, true)
    }
}
