/*
 * Insets listener that sets the view's top padding to its starting padding plus the top system
 * inset, keeps the other three paddings, and records that inset in statusBarHeight.
 */
package com.bralefen.immerse

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.bralefen.utils.LivingLog

class PaddingWindowInsets @JvmOverloads constructor(private var originPaddingTop: Int = 0) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat {
        LivingLog.log("PaddingWindowInsets", "onApplyWindowInsets() called with: v = $v, insets = $insets")
        insets ?: return WindowInsetsCompat(insets)
        if (v == null) return WindowInsetsCompat(insets)
        val top = insets.systemWindowInsetTop
        // Building on the stored originPaddingTop instead of the current padding keeps a repeated
        // dispatch from adding the inset twice.
        v.setPadding(v.paddingLeft, originPaddingTop + top, v.paddingRight, v.paddingBottom)
        statusBarHeight = insets.systemWindowInsetTop
        return insets
    }
}
