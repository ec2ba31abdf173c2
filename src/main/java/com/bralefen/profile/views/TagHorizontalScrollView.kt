/*
 * A HorizontalScrollView that flags a linked InnerScrollView for the length of each touch gesture
 * it receives. The link is made through setInnerScrollView; with no link, touches pass through
 * unchanged.
 */
package com.bralefen.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

import com.bralefen.views.scrollview.InnerScrollView

/**
 * 按下时标记 InnerScrollView，抬起时取消标记
 */
class TagHorizontalScrollView(context: Context?, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    /**
     * When this is null, dispatchTouchEvent behaves like the plain superclass.
     */
    private var innerScrollView: InnerScrollView? = null

    fun setInnerScrollView(view: InnerScrollView?) {
        innerScrollView = view
    }

    /**
     * The child-touching flag is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. The event is always
     * dispatched normally afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The action is compared without masking, so a null event or any secondary-pointer event
        // matches neither branch.
        val action = ev?.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                innerScrollView?.isChildTouching = true
            }
            // MOVE and other actions leave the flag as it was.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                innerScrollView?.let {
                    if(it != null) {
                        it.isChildTouching = false
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
