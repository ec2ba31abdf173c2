/*
 * Passes a WidgetZorderChangedInnerTask for the widget to runOnGlThread, where each surface
 * re-sorts it.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class WidgetZorderChangedTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        runOnGlThread(WidgetZorderChangedInnerTask(widget))
    }

}
