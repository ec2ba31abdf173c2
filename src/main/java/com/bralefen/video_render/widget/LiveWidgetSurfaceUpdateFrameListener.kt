package com.bralefen.video_render.widget

/**
 * Hands a live widget surface's new frames to the widget's frame listener.
 */
class LiveWidgetSurfaceUpdateFrameListener(private val listener: LiveWidgetUpdateFrameListener) :
    LiveWidgetSurface.LiveWidgetSurfaceUpdateFrameListener {
    override fun onFrameUpdated() {
        listener.onFrameUpdated()
    }
}
