/*
 * Base for anchored tip bubbles. The constructor immediately calls the subclass's createPopup to
 * fill popupWindow, layout and textView, and later showTip places the window relative to
 * anchorView. showSticky sets a sticky flag, and dismiss clears it, closes the window and calls
 * the onDismissed hook. Shown tips can be counted in per-user preferences and bounced with a
 * repeating vertical animation.
 */
package com.bralefen.detail.poptips

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import com.bralefen.comm.im.util.TimeUtil
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.view.IndicatorLayout

abstract class PopupTips(view: View) {
    open var popupWindow: PopupWindow? = null
    open var layout: IndicatorLayout? = null
    open var textView: TextView? = null

    private var sticky: Boolean = false

    val anchorView: View? = view

    /**
     * Runs after the fields above are set, so createPopup can read anchorView; subclass properties
     * are not yet assigned at this point.
     */
    init {
        createPopup()
    }

    abstract fun showTip()

    abstract fun createPopup()

    open fun onDismissed() {

    }

    // Counts how often a tip was shown, keyed per user and optionally per date
    fun addTipCount(key: String, withTime: Boolean? = false) {
        var countKey = UserUtilsLite.getUserId() + key
        if (withTime == true) {
            countKey = countKey + TimeUtil.getDateString()
        }
        val count = PreferenceManagerLite.getInt(countKey, 0)
        PreferenceManagerLite.putInt(
            countKey,
            count + 1
        )
    }

    /**
     * Reflects whether the anchor view is shown on screen, not whether the popup itself is
     * showing; subclasses add their own text checks.
     */
    open fun isVisible() = anchorView?.isShown ?: false

    fun dismiss() {
        // Sticky is cleared first, and onDismissed runs even when the window was not showing, so
        // callers can dismiss unconditionally.
        setSticky(false)
        if (popupWindow?.isShowing == true) {
            try {
                popupWindow?.dismiss()
            } catch (e: Exception) {

            }
        }
        onDismissed()
    }

    open fun isSticky(): Boolean {
        return sticky
    }

    open fun setSticky(sticky: Boolean) {
        this.sticky = sticky
    }

    fun showSticky() {
        setSticky(true)
        showTip()
    }

    open fun startUpDownAnimation() {
        // Moves the layout up from its place by 8% of its own height; only the Y end value is
        // non-zero.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -0.08f
        )

        // A factor of 8 makes the motion start slowly and end fast.
        animation.interpolator = AccelerateInterpolator(8f)

        animation.duration = 800
        // Five repeats in reverse mode mean six 800 ms passes, about 4.8 s in all, ending back at
        // the start position after the last downward pass.
        animation?.repeatCount = 5
        animation?.repeatMode = Animation.REVERSE
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        // Clearing first stops any bounce still running, so the new one starts from rest.
        layout?.clearAnimation()
        layout?.startAnimation(animation)
    }
}
