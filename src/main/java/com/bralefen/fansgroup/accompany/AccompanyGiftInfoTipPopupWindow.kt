/*
 * Builds one "name xcount" line per gift in a vertical layout and shows it as a popup dropped
 * below the anchor view. isTipShowing reads the last window built, so it returns false before the
 * first show.
 */
package com.bralefen.fansgroup.accompany

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bralefen.fansgroup.accompany.usecase.GiftInfo

/**
 * The gifts an opened accompany gift box gave, shown in a small window over the box.
 */
class AccompanyGiftInfoTipPopupWindow {
    private var window: PopupWindow? = null

    fun isTipShowing(): Boolean = window?.isShowing == true

    fun showGiftInfos(context: Context, giftInfos: List<GiftInfo>, anchor: View) {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            giftInfos.forEach { gift ->
                addView(TextView(context).apply { text = "${gift.name} x${gift.count}" })
            }
        }
        // Because the popup is focusable and touchable outside, a tap outside it closes it.
        window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }
}
