package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread

/**
 * Defers RemoveAllWidgetInnerTask for this surface to runOnGlThread; without a surface, the
 * removal from every screen surface (RemoveAllWidgetScreensInnerTask).
 * Only hops to the GL thread; the removal itself runs there.
 */
internal class RemoveAllWidgetTask(private val surface: TargetScreenSurface?, private val
recycle: Boolean) : () -> Unit {

    constructor(removeFromLists: Boolean) : this(null, removeFromLists)

    override fun invoke() {
        if (surface != null) {
            runOnGlThread(RemoveAllWidgetInnerTask(surface, recycle))
        } else {
            runOnGlThread(RemoveAllWidgetScreensInnerTask(recycle))
        }
    }

}
