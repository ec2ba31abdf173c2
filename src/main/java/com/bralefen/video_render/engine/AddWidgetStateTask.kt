/*
 * Passes an AddWidgetStateInnerTask for the widget to runOnGlThread; the surface registration
 * itself happens in that inner task.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class AddWidgetStateTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        runOnGlThread(AddWidgetStateInnerTask(widget))
    }

}
