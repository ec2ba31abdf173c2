package com.bralefen.video_render.engine

/**
 * Only hops to the GL thread; the removal itself runs there.
 */
internal class RemoveAllWidgetTask(private val removeFromLists: Boolean) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(RemoveAllWidgetOnGlThread(removeFromLists))
    }
}
