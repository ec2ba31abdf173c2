/*
 * Advances a ViewPager2 one page at a time on a timer, wrapping from the last page back to the
 * first. start posts switchRunnable on the main-thread handler after pageDuration, and the
 * runnable builds a page animator toward the next item. When that page is selected, the page
 * callback posts the runnable again, so the cycle repeats until stop. Attaching the pager to its
 * window starts the cycle and detaching stops it; stop also cancels the animator and ends a fake
 * drag on the pager.
 */
package com.bralefen.feeds.dispatch

import android.animation.Animator
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bralefen.utils.LivingLog

class AutoPlayHelper(private val defaultPageDuration: Long, val switchTime: Long) {

    /**
     * 是否立即启动, start 会调用 stop
     */
    var enabled: Boolean = true
        set(value) {
            field = value
            // Setting enabled acts at once: true restarts the countdown and false cancels the
            // pending switch.
            if (value) start() else stop()
        }
    var pageDuration: Long = defaultPageDuration

    val handler = Handler(Looper.getMainLooper())
    val switchRunnable = Runnable {
        val pager = viewPager ?: return@Runnable
        // The adapter is captured when attachViewPager runs, so a pager whose adapter is set later
        // never advances.
        val adapter = adapter ?: return@Runnable
        if (adapter.itemCount == 0) return@Runnable
        // Wraps around: with 3 items and currentItem 2, target is 0.
        val target = (pager.currentItem + 1) % adapter.itemCount
        Log.d("Target","target:$target, current:${pager.currentItem}")
        LivingLog.debug("scottII","AutoPlayHelper setCurrentItem $target" )
        // Kept so that stop can cancel a switch animation that is still running.
        animator = pager.createPageAnimator(
                target,
                switchTime,
                AccelerateDecelerateInterpolator(),
                pager.width
        )
    }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
            if (enabled) {
                start()
            }
        }

        override fun onViewDetachedFromWindow(v: View?) {
            stop()
        }
    }
    private var viewPager: ViewPager2? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var animator: Animator? = null
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    fun attachViewPager(viewPager: ViewPager2) {
        // Only one pager is tracked, so the previous pager loses its listener and page callback
        // first.
        if (this.viewPager != null) detachViewPager()
        viewPager.addOnAttachStateChangeListener(attachListener)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A repeated selection of the page already recorded does not restart the
                // countdown.
                if (lastPosition == position){
                    LivingLog.debug("scottII","拦截 -- AutoPlayHelper handler.removeCallbacks(dragRunnable) onPageSelected $position" )
                    return
                }
                LivingLog.debug("scottII","AutoPlayHelper handler.removeCallbacks(dragRunnable) onPageSelected" )
                handler.removeCallbacks(switchRunnable)
                // Any pending switch is removed before this post, so only one switch is pending
                // for each selected page.
                if (enabled) handler.postDelayed(switchRunnable, pageDuration)
                lastPosition = position
            }
        }.also { pageCallback = it })
        this.viewPager = viewPager
        this.adapter = viewPager.adapter
    }

    private fun detachViewPager() {
        handler.removeCallbacks(switchRunnable)
        viewPager?.removeOnAttachStateChangeListener(attachListener)
        pageCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        pageCallback = null
        viewPager = null
        adapter = null
    }

    fun start() {
        // Calling stop first means repeated start calls never stack two pending switches.
        stop()
        handler.postDelayed(switchRunnable, pageDuration)
    }

    fun stop() {
        handler.removeCallbacks(switchRunnable)
        animator?.cancel()
        viewPager?.endFakeDrag()
    }
    private var lastPosition : Int = -1
}
