/*
 * When invoked as a function, passes the surface, widget, rect and display mode unchanged to
 * VideoRenderEngine.addWidgetToScreen, so any checks or layout work happen in that method.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.addWidgetToScreen
import com.bralefen.video_render.widget.IWidget

internal class AddWidgetInnerTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode
) : () -> Unit {
    override fun invoke() {
        addWidgetToScreen(surface, widget, rect, mode)
    }

}
