package com.bralefen.video_render

/**
 * Warnings of the render engine to the screen that plays.
 */
interface IWarningListener {
    /**
     * A stream's first frame has not come within the wait after it was attached.
     */
    fun onPlayerFirstFrameTimeout(sn: String)
}
