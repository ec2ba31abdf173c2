package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread

/**
 * Defers RemoveAllWidgetInnerTask for this surface to runOnGlThread.
 */
internal class RemoveAllWidgetTask(private val surface: TargetScreenSurface, private val
recycle: Boolean) : () -> Unit {
    override fun invoke() {
        runOnGlThread(RemoveAllWidgetInnerTask(surface, recycle))
    }

}
