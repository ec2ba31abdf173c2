/*
 * Calls attachWidgets on each surface in the engine's screenSurfaces; SetInBackgroundTask posts it
 * to the GL thread.
 */
package com.bralefen.video_render.engine

internal object AttachScreenSurfacesOnGlThread : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.screenSurfaces.forEach {
            it.attachWidgets()
        }

    }

}
