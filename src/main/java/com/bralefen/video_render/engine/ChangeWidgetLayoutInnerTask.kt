/*
 * Lays a widget out again on one target surface and keeps the display mode it already has there.
 * The rect first goes through computeLayoutRect together with the surface height.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.engine.VideoRenderEngine.computeLayoutRect
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutInnerTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect
) : () -> Unit {
    override fun invoke() {
        // Widgets that this surface does not list are left alone.
        if (surface.widgets.contains(widget)) {
            surface.changeWidgetLayout(
                widget,
                VideoRenderEngine.computeLayoutRect(rect, surface.surfaceHeight),
                widget.getDisplayMode(surface)
            )
        }
    }

}
