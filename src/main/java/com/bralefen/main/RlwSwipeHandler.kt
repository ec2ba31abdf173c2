package com.bralefen.main

import android.view.View

import com.aspsine.swipetoloadlayout.SwipeTrigger

class RlwSwipeHandler(private val view: View) : SwipeTrigger {

    override fun onReset() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onPrepare() {}

    override fun onMove(yMove: Int, isComplete: Boolean, automatic: Boolean) {
        // The parent may not intercept touches from here until onReset, onRelease or onComplete releases
        // it. view must be attached, or view.parent is null.
        view.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onRelease() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onComplete() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }

}
