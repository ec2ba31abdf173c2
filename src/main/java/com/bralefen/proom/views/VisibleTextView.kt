package com.bralefen.proom.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * AppCompatTextView for a text in a room's dynamic layout that tells its owner when it comes on or
 * goes off screen (itself, its parents and its window all shown), so the owner starts or stops its
 * work.
 */
open class VisibleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val visibility = VisibilityNotifier()

    fun setOnVisibilityChangedListener(listener: ((Boolean) -> Unit)?) {
        visibility.listener = listener
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibility.onVisibilityAggregated(isVisible)
    }
}
