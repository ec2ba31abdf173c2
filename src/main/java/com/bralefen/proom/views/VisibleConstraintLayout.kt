package com.bralefen.proom.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout for a layout in a room's dynamic layout that tells its owner when it comes on
 * or goes off screen (itself, its parents and its window all shown), so the owner starts or stops
 * its work, and tells a layout listener where it was laid out in its parent.
 */
open class VisibleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val visibility = VisibilityNotifier()
    private var layoutListener: ((Boolean, Int, Int, Int, Int) -> Unit)? = null

    fun setOnVisibilityChangedListener(listener: ((Boolean) -> Unit)?) {
        visibility.listener = listener
    }

    /** Called after each layout with onLayout's changed flag and left, top, right and bottom. */
    fun setOnLayoutListener(listener: ((Boolean, Int, Int, Int, Int) -> Unit)?) {
        layoutListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutListener?.invoke(changed, left, top, right, bottom)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibility.onVisibilityAggregated(isVisible)
    }
}
