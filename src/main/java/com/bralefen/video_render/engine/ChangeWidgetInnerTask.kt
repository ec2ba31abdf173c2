/*
 * Applies a display mode and rect to the widget's viewport on one target screen surface, and
 * converts the mode through toRenderDisplayMode first.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.toRenderDisplayMode
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetInnerTask(
    private val widget: IWidget,
    private val targetSurface: TargetScreenSurface,
    private val mode: DisplayMode,
    private val rect: Rect
) : () -> Unit {
    override fun invoke() {
        // Nothing happens while the widget has no surface. A Rect(10, 20, 110, 70) becomes origin
        // 10,20 and size 100x50.
        widget.surface?.setViewportOnTarget(
            targetSurface.screenSurface,
            VideoRenderEngine.toRenderDisplayMode(mode),
            rect.left,
            rect.top,
            rect.width(),
            rect.height()
        )
    }

}
