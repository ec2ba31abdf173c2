/*
 * Defers removing a widget from one screen surface by posting RemoveWidgetFromScreenOnGlThread,
 * with the same three arguments, to the GL thread.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveWidgetFromScreenTask(private val surface: TargetScreenSurface, private val widget: IWidget, private val removeFromLists: Boolean) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(RemoveWidgetFromScreenOnGlThread(surface, widget, removeFromLists))

    }

}
