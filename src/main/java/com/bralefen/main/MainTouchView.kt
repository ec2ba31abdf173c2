/*
 * Marks FeedConst.jumpWatchBlocked true and logs it for every touch event dispatched into this
 * FrameLayout, before normal dispatch continues. It never resets the flag.
 */
package com.bralefen.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.bralefen.feeds.FeedConst
import com.bralefen.utils.LivingLog

class MainTouchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * 监听所有组件的点击事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Set on every event, moves and ups included, and not only on taps.
        FeedConst.jumpWatchBlocked = true
        LivingLog.info("EnterLiveNewUserHelper", "isTouch 设为了 true")
        return super.dispatchTouchEvent(ev)
    }

}
