/*
 * Adapts a BaseGLRenderer capture callback to IScreenshotListener: a capture hands over the
 * bitmap, and any error hands over null.
 */
package com.bralefen.video_render.engine

import android.graphics.Bitmap

import com.bribenor.BaseGLRenderer

class ScreenshotCaptureListener(private val listener: VideoRenderEngine.IScreenshotListener) : BaseGLRenderer.CaptureListener {
    override fun onCaptured(bitmap: Bitmap): Boolean {
        this.listener.onScreenshot(bitmap)
        return false
    }

    /**
     * The error type is dropped, and the listener only sees null.
     */
    override fun onError(type: Int) {
        this.listener.onScreenshot(null)
    }

}
