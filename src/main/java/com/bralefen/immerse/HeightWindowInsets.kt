/*
 * Insets listener that sets the view's height to its starting height plus the top system inset,
 * moves an optional second view's top margin down by the same inset, and stores that inset in the
 * shared statusBarHeight.
 */
package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class HeightWindowInsets @JvmOverloads constructor(
    private var originHeight: Int, private val marginView: View? = null, private var originMargin: Int = 0
) :
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat {
        if (v == null || insets == null) return WindowInsetsCompat(insets)
        val top = insets.systemWindowInsetTop
        // Starting from the stored height means a repeated dispatch won't add the inset twice; for
        // example, 100 plus a 60 inset gives 160.
        v.layoutParams.height = originHeight + top
        (marginView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = originMargin + top
        statusBarHeight = insets.systemWindowInsetTop
        return insets
    }
}
