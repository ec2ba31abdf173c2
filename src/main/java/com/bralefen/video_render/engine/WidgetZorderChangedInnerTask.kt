/*
 * After a widget's z-order changes, asks every screen surface, then the live and small-video
 * surfaces, to re-sort that widget. It calls each of them whether or not that surface holds the
 * widget.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.liveSurface
import com.bralefen.video_render.engine.VideoRenderEngine.screenSurfaces
import com.bralefen.video_render.engine.VideoRenderEngine.smallVideoSurface
import com.bralefen.video_render.widget.IWidget

internal class WidgetZorderChangedInnerTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        screenSurfaces.forEach {
            it.resortWidget(widget)
        }
        liveSurface.resortWidget(widget)
        smallVideoSurface.resortWidget(widget)
    }

}
