/*
 * Item touch listener that, on press or drag, checks the holder under the finger and may call
 * onNotLike on every visible child holder that implements NotLikeInterface.
 */
package com.bralefen.feeds.grid

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * TODO 两种模式 一种常驻模式，一种拖动手指模式(当前)
 */
class NotLikeTouchHandler : RecyclerView.OnItemTouchListener {

    fun dispatchNotLikeToChildren(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            (rv.findContainingViewHolder(child) as? NotLikeInterface)?.onNotLike()
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val view = rv.findChildViewUnder(e.x, e.y)
                if (view != null) {
                    val notLikeInterface = rv.findContainingViewHolder(view) as? NotLikeInterface
                    // A null result, meaning the holder is not a NotLikeInterface, or a holder not
                    // yet not-liked both trigger the dispatch; only touches on an already
                    // not-liked holder skip it.
                    if (notLikeInterface?.isNotLiked() != true) {
                        dispatchNotLikeToChildren(rv)
                    }
                }
            }
        }
        // It never intercepts, so scrolling and child clicks still get every event.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
