/*
 * Hands a background to its listener on the given Handler's thread 500 ms after postBackground,
 * with one delayed callback queued per call.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.os.Handler
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

class DelayTask(private val delayListener: DelayListener) {

    interface DelayListener {
        fun onBackgroundReady(background: PRoomBackgroundBean)
    }

    fun postBackground(handler: Handler, background: PRoomBackgroundBean) {
        handler.postDelayed({
            delayListener.onBackgroundReady(background)
        }, 500L)
    }
}
