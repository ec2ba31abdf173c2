/*
 * Creates the widget's surface if it has none, then registers the widget on the live surface, the
 * local small-video surface or both, as its showOnLive and showOnLocal flags say. For each surface
 * it adds the widget to the list, reorders by z-order, then attaches a render to the matching base
 * surface.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.glRenderer
import com.bralefen.video_render.engine.VideoRenderEngine.liveSurface
import com.bralefen.video_render.engine.VideoRenderEngine.smallVideoSurface
import com.bralefen.video_render.widget.IWidget

internal class AddWidgetStateInnerTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        if (widget.surface == null) {
            widget.create()
        }
        // The two checks are independent, so a widget flagged for both gets a render on each base
        // surface.
        if (widget.showOnLive()) {
            liveSurface.widgets.add(widget)
            liveSurface.processZorder()
            glRenderer.addBaseRender(widget.surface, glRenderer.liveBaseSurface, widget.zorder())
        }
        if (widget.showOnLocal()) {
            smallVideoSurface.widgets.add(widget)
            smallVideoSurface.processZorder()
            glRenderer.addBaseRender(widget.surface, glRenderer.localBaseSurface, widget.zorder())
        }
    }

}
