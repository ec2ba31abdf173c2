/*
 * Posts RemoveCachedWidgetOnGlThread to the GL thread, so the removal happens there whichever
 * thread invokes this task.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveCachedWidgetTask(private val widget: IWidget, private val removeFromLists: Boolean) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(RemoveCachedWidgetOnGlThread(widget, removeFromLists))

    }

}
