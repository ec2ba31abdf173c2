package com.bralefen.feeds.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import androidx.viewpager2.widget.ViewPager2

/**
 * Moves the pager to item over duration ms by a fake drag of pageWidth px a page, and returns the
 * started animator (cancel it and end the fake drag to stop).
 */
fun ViewPager2.createPageAnimator(
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator,
    pageWidth: Int
): Animator {
    val distance = pageWidth * (item - currentItem)
    var dragged = 0
    return ValueAnimator.ofInt(0, distance).apply {
        addUpdateListener {
            val value = it.animatedValue as Int
            if (isFakeDragging) {
                fakeDragBy(-(value - dragged).toFloat())
            }
            dragged = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isFakeDragging) {
                    endFakeDrag()
                }
            }
        })
        this.interpolator = interpolator
        this.duration = duration
        start()
    }
}
