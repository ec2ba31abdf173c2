/*
 * Builds a left-to-right two-color gradient with 7 dp corners and sets it as the view's
 * background; a color string that fails to parse falls back to a fixed yellow resource.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.dpToPx
import com.qihoo.qchat.R

fun applyGradientBackground(context: Context, view: View, startColor: String, endColor: String) {
    val radius = dpToPx(7f).toInt()
    val default = context.resources.getColor(R.color.color_yellow_ff962a)
    var start = StringUtilsLite.parseColor(startColor, default)
    var end = StringUtilsLite.parseColor(endColor, default)
    val colors = intArrayOf(start, end)
    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.cornerRadius = radius.toFloat()
    view.background = gradientDrawable
}
