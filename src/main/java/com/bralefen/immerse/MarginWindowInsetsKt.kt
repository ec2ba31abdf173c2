/*
 * Holds the last top inset seen by the insets listeners, and attaches a MarginWindowInsets to a
 * view, seeded with the view's current top margin.
 */
@file:JvmName("MarginWindowInsetsKt")

package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

var statusBarHeight: Int = 0

fun View?.attachMarginInsets(): MarginWindowInsets? {
    this ?: return null
    val marginTop = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    val windowInsets = MarginWindowInsets(marginTop)
    ViewCompat.setOnApplyWindowInsetsListener(this, windowInsets)
    return windowInsets
}
