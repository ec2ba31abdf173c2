package com.bralefen.guard.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.bralefen.resources.utils.Resource

/**
 * The guide tip shown in a popup under the guard's seat in a live room. Its size is measured from
 * the text, so the room can place the popup before it shows.
 */
class GuardTipsView(context: Context) : TextView(context) {

    init {
        setTextColor(Color.WHITE)
        textSize = 12f
        maxWidth = Resource.dpToPx(220)
        val h = Resource.dpToPx(10)
        val v = Resource.dpToPx(6)
        setPadding(h, v, h, v)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = Resource.dpToPx(8).toFloat()
        }
    }

    fun setTips(tips: String?) {
        text = tips
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    fun getTipsWidth(): Int = measuredWidth

    fun getTipsHeight(): Int = measuredHeight
}
