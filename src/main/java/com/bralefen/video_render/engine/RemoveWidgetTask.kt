/*
 * Starts removing a widget everywhere by posting RemoveWidgetOnGlThread to the GL thread, carrying
 * the onDone callback through unchanged.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveWidgetTask(private val widget: IWidget,
                                private val removeFromLists: Boolean,
                                private val onDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(RemoveWidgetOnGlThread(widget, removeFromLists, onDone))

    }

}
