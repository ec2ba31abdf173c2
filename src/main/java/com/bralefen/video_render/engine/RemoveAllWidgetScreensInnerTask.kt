/*
 * Calls removeAllWidgets with the recycle flag on each entry in screenSurfaces, one surface after
 * another.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.screenSurfaces

internal class RemoveAllWidgetScreensInnerTask(private val recycle: Boolean) : () -> Unit {
    override fun invoke() {
        screenSurfaces.forEach {
            it.removeAllWidgets(recycle)
        }
    }

}
