/*
 * Posts RenewSurfaceOnGlThread for the widget, so the renewal runs on the GL thread.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RenewSurfaceTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.runOnGlThread(RenewSurfaceOnGlThread(widget))

    }

}
