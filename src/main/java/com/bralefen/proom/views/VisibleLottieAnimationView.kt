package com.bralefen.proom.views

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * LottieAnimationView for an animation in a room's dynamic layout that tells its owner when it
 * comes on or goes off screen (itself, its parents and its window all shown), so the owner starts
 * or stops its work. The listener hears changes only, starting from hidden.
 */
open class VisibleLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs) {

    private var visibilityListener: ((Boolean) -> Unit)? = null
    private var shown = false

    fun setOnVisibilityChangedListener(listener: ((Boolean) -> Unit)?) {
        visibilityListener = listener
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible != shown) {
            shown = isVisible
            visibilityListener?.invoke(isVisible)
        }
    }
}
