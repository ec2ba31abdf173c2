/*
 * Shows a text bubble in a PopupWindow centered above a target view and closes it after a delay.
 * The context is held weakly. ensurePopup builds the inflated layout and window once, and showTip
 * reuses them on every call.
 */
package com.bralefen.agoragame

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.bralefen.view.IndicatorLayout
import com.kailintv.xiaotuailiao.R
import java.lang.ref.WeakReference

class AgoraGameGuideTipView(context: Context) {
    private var contextRef: WeakReference<Context>? = null
    private var popupWindow: PopupWindow? = null
    private var layout: IndicatorLayout? = null
    private var textView: TextView? = null
    /**
     * showTip posts this runnable to the layout to close the window after the chosen duration.
     */
    private val dismissRunnable: Runnable = Runnable {
        dismiss()
    }

    init {
        contextRef = WeakReference(context)
    }

    fun dismiss() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            // Any exception from dismiss is logged rather than propagated.
            try {
                popupWindow!!.dismiss()
            } catch (e: java.lang.Exception) {
                LivingLog.error("dissmissPop", e.message)
            }
        }
    }

    fun ensurePopup() {
        // If the context has been collected, nothing is created and showTip shows nothing.
        val context = contextRef?.get() ?: return
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(R.layout.agora_game_guide_tip, null, false) as IndicatorLayout
        }
        if (popupWindow == null) {
            // textView is looked up only when the window is first made, so it stays bound to the
            // same layout.
            textView = layout!!.findViewById<View>(com.qihoo.qchatkit.R.id.textview) as TextView
            popupWindow = PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            // The window is created non-focusable, and touches outside it do not dismiss it.
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.update()
        }
    }

    fun showTip(targetView: View?,content: String? = "", showDuration: Int = 5) {
        if (targetView == null) {
            return
        }
        ensurePopup()
        if (popupWindow != null && layout != null) {
            textView?.text = content
            // Detaches the layout from any earlier parent before it is shown again.
            Utils.removeViewFromParent(layout)
            layout?.setIndicatorPosition(3)
            layout?.setIndicatorAlignment(4)
            layout?.refreshIndicator()
            // An unspecified measure gives the natural size that the centering math below needs.
            layout?.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

            val location = IntArray(2)
            targetView.getLocationOnScreen(location)

            // The x value centers the bubble on the target: a target at x 100 with width 200 and a
            // bubble 80 wide gives 100 + 100 - 40 = 160. The y value puts the bubble's bottom 5 dp
            // above the target's top.
            popupWindow?.showAtLocation(targetView, Gravity.NO_GRAVITY, (location[0] + targetView.width / 2) - layout!!.measuredWidth / 2, (location[1] - layout!!.measuredHeight) - DisplayUtils.dpToPx(5F))

            // showDuration is in seconds, so the default of 5 closes the bubble after 5000 ms.
            layout?.postDelayed(dismissRunnable,showDuration * 1000L)

        }

    }
}
