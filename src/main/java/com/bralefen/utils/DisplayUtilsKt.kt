@file:JvmName("DisplayUtilsKt")

package com.bralefen.utils

/**
 * dp to px at the screen density, unrounded (callers round it with toInt()).
 */
fun dpToPx(dp: Float): Float = dp * DisplayUtils.getDensity()
