package com.bralefen.video_render.widget

/**
 * Told each time a live widget's picture has a new frame.
 */
interface LiveWidgetUpdateFrameListener {
    fun onFrameUpdated()
}
