/*
 * ImageView entry button with an on and an off image, a changeable top margin and a visibility
 * toggle.
 */
package com.bralefen.live.livetools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.kailintv.xiaotuailiao.R

class LiveCommonToolEnterView : ImageView {
    val defaultMargin: Int = resources.getDimensionPixelSize(R.dimen.live_common_tool_enter_margin)
    /**
     * Starts as true, so calling setState(true) first does nothing and the image from the layout
     * stays in place.
     */
    private var state: Boolean? = true

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * Changes the margin only when the parent is a RelativeLayout; with any other layout params
     * the call is ignored.
     */
    fun setTopMargin(topMargin: Int) {
        val params = layoutParams
        if (params is RelativeLayout.LayoutParams) {
            val relativeParams = params as RelativeLayout.LayoutParams
            relativeParams.topMargin = topMargin
        }
    }

    /**
     * Repeated calls with the current state return early, so the image resource is set only when
     * the state actually changes.
     */
    fun setState(state: Boolean) {
        if (this.state == state) {
            return
        }
        this.state = state
        setImageResource(if (state) R.drawable.live_common_tool_enter_on else R.drawable.live_common_tool_enter_off)
    }

    fun setShown(show: Boolean) {
        // GONE removes the view from layout, so its space goes too.
        visibility = if (show) View.VISIBLE else View.GONE
    }
}
