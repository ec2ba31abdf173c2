/*
 * Shows a one-line tip bubble with an arrow indicator above an anchor view and hides it after 3000
 * ms. The first show with a non-null activity inflates the IndicatorLayout and wraps it in a
 * PopupWindow, and later calls reuse both. Each show changes only the text, the indicator settings
 * and the position. A WeakHandler returns the delayed message 111 to handleMessage, which
 * dismisses the window. show and onClickDismiss both clear pending 111 messages, so only the most
 * recent timer can fire.
 */
package com.bralefen.dynamicpublish

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.bralefen.base.WeakHandler
import com.bralefen.utils.DisplayUtils
import com.bralefen.view.IndicatorLayout

class PopupTipsShare : WeakHandler.IHandler {
    private var popupWindow: PopupWindow? = null
    private var indicatorLayout: IndicatorLayout? = null
    private var textView: TextView? = null
    /**
     * WeakHandler delivers its messages to this object's handleMessage.
     */
    private var handler = WeakHandler(this)
    private fun initPopup(activity: Activity?) {
        if (activity == null) {
            return
        }
        // The bubble view is inflated once and kept across shows. Its layout params are set here
        // because it is inflated without a parent.
        if (indicatorLayout == null) {
            indicatorLayout = activity.layoutInflater.inflate(R.layout.popup_tips_share, null, false) as IndicatorLayout
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            indicatorLayout!!.layoutParams = layoutParams
        }
        if (popupWindow == null) {
            // The text view is looked up only while the window is being built, so it stays tied to
            // the one inflated layout.
            textView = indicatorLayout!!.findViewById<View>(R.id.tv_tips) as TextView
            popupWindow = PopupWindow(
                indicatorLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false
            )
            // 如果不设置背景颜色的话，无法点击外部取消。
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            // 设置点击外部可取消
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.update()
        }
    }

    /**
     * Clears the pending auto-hide message before dismissing. The View argument is not read, which
     * lets this method serve as a click handler.
     */
    fun onClickDismiss(v: View?) {
        handler.removeMessages(111)
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Unlike onClickDismiss, this leaves any queued auto-hide message in place.
     */
    fun dismiss() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
    }

    fun show(
        activity: Activity?,
        view: View,
        text: String,
        isShowLeft: Boolean
    ) {
        // If the activity is null and nothing has been built before, the check below returns
        // without showing anything.
        initPopup(activity)
        if (popupWindow == null || indicatorLayout == null) {
            return
        }
        textView?.text = text
        textView?.maxLines = 1
        indicatorLayout!!.setIndicatorDirection(3)
        if (isShowLeft) {
            indicatorLayout!!.setIndicatorGravity(0)
            indicatorLayout!!.setIndicatorOffset(DisplayUtils.dip2px(15f))
        } else {
            indicatorLayout!!.setIndicatorGravity(4)
        }
        indicatorLayout!!.refreshIndicator()
        // Both measure specs are 0 (UNSPECIFIED), so the bubble reports its wrap-content size
        // before it is shown. That size is needed for the placement below.
        indicatorLayout!!.measure(0, 0)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val w: Int = indicatorLayout!!.measuredWidth
        val h: Int = indicatorLayout!!.measuredHeight
        // Left mode puts the bubble's left edge 2dp left of the anchor. Centred mode places it at
        // anchorX + anchorWidth/2 − w/2; for example, anchor x 100, width 200 and bubble width 80
        // give x 160. Both modes put the bubble's bottom 5dp above the anchor's top.
        if (isShowLeft) {
            popupWindow!!.showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                location[0] - DisplayUtils.dip2px(2f),
                location[1] - h - DisplayUtils.dip2px(5f)
            )
        } else {
            popupWindow!!.showAtLocation(
                view, Gravity.NO_GRAVITY,
                location[0] + view.width / 2 - w / 2, location[1] - h - DisplayUtils.dip2px(5f)
            )
        }
        // Each show restarts the 3-second timer, so a tip shown again stays visible for a full
        // period.
        handler.removeMessages(111)
        handler.sendEmptyMessageDelayed(111, 3000)
    }

    /**
     * Only message 111 dismisses the window, and other messages are ignored.
     */
    override fun handleMessage(message: Message?) {
        if (message != null && message.what == 111) {
            if (popupWindow != null) {
                popupWindow!!.dismiss()
            }
        }
    }
}
