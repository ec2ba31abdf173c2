/*
 * Replays an Animation on this text view at a fixed interval. A main-looper Handler re-posts an
 * empty message to itself each time it handles one.
 */
package com.bralefen.views.scrollview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatTextView

class CustomTextSwitcher(private val mContext: Context, attrs: AttributeSet?) : AppCompatTextView(mContext, attrs) {


    private var animation: Animation? = null
    private val defaultInterval: Long = 1000
    /**
     * The delay in milliseconds between replays; it starts at the 1000 ms default.
     */
    private var switchInterval: Long = defaultInterval

    // Each message replays the animation and schedules the next one
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            // The next message is queued before the animation starts, so the interval counts from
            // each dispatch, not from when the animation ends.
            sendEmptyMessageDelayed(0, switchInterval)
            startAnimation(animation)
        }
    }

}
