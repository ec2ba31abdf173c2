/*
 * Posts AttachScreenSurfacesOnGlThread, so every screen surface reattaches its widgets on the GL
 * thread.
 */
package com.bralefen.video_render.engine

internal object SetInBackgroundTask : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(AttachScreenSurfacesOnGlThread)
    }
}
