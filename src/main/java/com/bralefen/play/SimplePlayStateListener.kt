/*
 * Implements every BralefenPlayView.OnPlayStateListener callback by writing a log line under the
 * fixed "PlayStateListener" tag, and changes no state. The class is open and its overrides are not
 * final, so a subclass can override only the callbacks it needs and keep logging for the rest.
 */
package com.bralefen.play

import com.bralefen.utils.LivingLog

open class SimplePlayStateListener(tag: String = "PlayStateListener") : BralefenPlayView.OnPlayStateListener {
    override fun onPlayFirstFrame() {
        LivingLog.log("PlayStateListener", "onPlayFirstFrame")
    }

    override fun onBufferingStart() {
        LivingLog.log("PlayStateListener", "onBufferingStart() called")
    }

    override fun onBufferingStop() {
        LivingLog.log("PlayStateListener", "onBufferingStop() called")
    }

    /**
     * what and extra are logged exactly as received; no recovery is attempted here.
     */
    override fun onError(what: Int, extra: Int) {
        LivingLog.log("PlayStateListener", "onError() called with: what = $what, extra = $extra")
    }

    override fun onProgress(total: Int, progress: Int) {
        LivingLog.log("PlayStateListener", "onProgress() called with: total = $total, progress = $progress")
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        LivingLog.log("PlayStateListener", "onVideoSizeChanged() called with: width = $width, height = $height")
    }

    override fun onSeekComplete() {
        LivingLog.log("PlayStateListener", "onSeekCompelete() called")
    }

    override fun onPlayComplete() {
        LivingLog.log("PlayStateListener", "onPlayCompelete() called")
    }
}
