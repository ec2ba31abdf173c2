/*
 * A fading list that can be given a ScrollController through setScrollController. While a gesture
 * runs on the list, it tells that controller to stop scrolling and stop intercepting touches, and
 * it releases both on up or cancel. dispatchTouchEvent sees each event first and sets both flags;
 * onInterceptTouchEvent repeats the intercept request. With no controller set, both overrides just
 * pass events on.
 */
package com.bralefen.proom.wight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.bralefen.detail.view.ScrollController

class HjRecyclerView : FadingRecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This is null until setScrollController is called. Every call on it is null-safe, so without
     * one the list acts as a plain RecyclerView.
     */
    private var scrollController: ScrollController? = null

    /**
     * ev.action is compared raw, so multi-touch pointer actions match none of the four branches
     * and leave the controller as it is.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (scrollController != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollController?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    scrollController?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_CANCEL -> {
                    scrollController?.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_UP -> {
                    scrollController?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // While a finger is down on this list, the outer scroll controller is held back
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollController?.setScrollEnabled(false)
                scrollController?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollController?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL -> {
                scrollController?.setScrollEnabled(true)
                scrollController?.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                scrollController?.setScrollEnabled(true)
                scrollController?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The controller is updated before the event goes to children, so the outer view is
        // already held back when the list starts handling ACTION_DOWN.
        return super.dispatchTouchEvent(ev)
    }

    fun setScrollController(scrollController: ScrollController?) {
        this.scrollController = scrollController
    }

}
