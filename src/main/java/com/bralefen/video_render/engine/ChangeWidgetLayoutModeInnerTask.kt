/*
 * Gives a widget a new rect and a new display mode on one target surface, but only if that surface
 * lists the widget. The rect first passes through computeLayoutRect with the surface height, and
 * the supplied mode replaces the widget's current one.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.computeLayoutRect
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutModeInnerTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode,
) : () -> Unit {
    override fun invoke() {
        if (surface.widgets.contains(widget)) {
            surface.changeWidgetLayout(
                widget,
                VideoRenderEngine.computeLayoutRect(rect, surface.surfaceHeight),
                mode
            )
        }
    }

}
