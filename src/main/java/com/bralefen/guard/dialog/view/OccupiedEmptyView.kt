/*
 * A centred grey placeholder text view whose height depends on where it is shown: 120dp in a small
 * window, otherwise 230dp in landscape or 360dp in portrait. Orientation is read once, at
 * construction. bindNickname fills the text from a bean.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchat.R

/**
 * The extra constructor argument means this view can only be built from code, not inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
class OccupiedEmptyView(context: Context, isSmallWindow: Boolean) : AppCompatTextView(context) {
    init {
        layoutParams = if (isSmallWindow) {
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(120)
            )
        } else {
            if (DisplayUtils.isLandscape()) {
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(230)
                )
            } else {
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(360)
                )
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(resources.getColor(R.color.color_white_808388))
        gravity = Gravity.CENTER
    }

    /**
     * A null bean leaves the current text unchanged.
     */
    fun bindNickname(bean: OccupiedUserBean?) {
        bean?.apply {
            text = bean.nickname
        }
    }
}
