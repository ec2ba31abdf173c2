/*
 * Runs on the GL thread after RemoveWidgetFromScreenTask posts it. It removes one widget from one
 * screen surface, then, if removeFromLists is true, also drops it from the small-video and live
 * surfaces' widget lists by its flags.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveWidgetFromScreenOnGlThread(private val surface: TargetScreenSurface, private val widget: IWidget, private val removeFromLists: Boolean) : () -> Unit {
    override fun invoke() {
        surface.removeWidget(widget, removeFromLists)
        // A widget with both flags leaves both lists, and one with neither flag is only removed
        // from the screen.
        if (removeFromLists) {
            if (widget.isSmallVideo) {
                VideoRenderEngine.smallVideoSurface.widgets.remove(widget)
            }
            if (widget.isLiveVideo) {
                VideoRenderEngine.liveSurface.widgets.remove(widget)
            }
        }

    }

}
