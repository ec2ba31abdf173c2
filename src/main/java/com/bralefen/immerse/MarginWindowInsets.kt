/*
 * Insets listener that sets the view's top margin to its starting margin plus the top system inset
 * and records that inset in statusBarHeight; a view without margin params is left unchanged.
 */
package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.bralefen.utils.LivingLog

class MarginWindowInsets @JvmOverloads constructor(val originMarginTop: Int = 0) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat {
        LivingLog.log("MarginWindowInsets", "onApplyWindowInsets() called with: v = $v, insets = $insets")
        insets ?: return WindowInsetsCompat(insets)
        val top = insets.systemWindowInsetTop
        (v?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = originMarginTop + top
        statusBarHeight = insets.systemWindowInsetTop
        return insets
    }
}
