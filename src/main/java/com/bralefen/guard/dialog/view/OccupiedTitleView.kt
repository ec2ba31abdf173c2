/*
 * A 27dp-high section title with 12dp grey text aligned to the bottom; bindNickname fills it with
 * a user's nickname, and a null bean leaves the text unchanged.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.resources.utils.Resource
import com.qihoo.qchat.R

class OccupiedTitleView(context: Context) : AppCompatTextView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(27)
        )
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTextColor(resources.getColor(R.color.color_gray_8c98a3))
        gravity = Gravity.BOTTOM
    }

    fun bindNickname(bean: OccupiedUserBean?) {
        bean?.apply {
            text = bean.nickname
        }
    }
}
