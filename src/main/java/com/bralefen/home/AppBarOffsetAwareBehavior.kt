package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * App-bar behaviour that keeps the bar's current offset (0 when expanded, negative as it collapses)
 * and reports each change, so a screen can tell whether its header is fully shown.
 */
class AppBarOffsetAwareBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    AppBarLayout.Behavior(context, attrs) {

    fun interface OffsetListener {
        fun onOffsetChanged(verticalOffset: Int)
    }

    private var currentOffset = 0
    private var offsetListener: OffsetListener? = null

    fun getOffset(): Int = currentOffset

    fun setOffsetListener(listener: OffsetListener?) {
        offsetListener = listener
    }

    override fun setTopAndBottomOffset(offset: Int): Boolean {
        val changed = super.setTopAndBottomOffset(offset)
        if (offset != currentOffset) {
            currentOffset = offset
            offsetListener?.onOffsetChanged(offset)
        }
        return changed
    }
}
