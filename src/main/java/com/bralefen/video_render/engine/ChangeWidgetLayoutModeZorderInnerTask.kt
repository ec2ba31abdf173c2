/*
 * Lays a widget out again on one surface with a given display mode, then moves it to a new z-order
 * index. Both steps happen only if the surface lists the widget, and the rect first passes through
 * computeLayoutRect with the surface height.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.computeLayoutRect
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutModeZorderInnerTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        if (surface.widgets.contains(widget)) {
            surface.changeWidgetLayout(
                widget,
                VideoRenderEngine.computeLayoutRect(rect, surface.surfaceHeight),
                mode
            )
            widget.changeZorder(index)
        }
    }

}
