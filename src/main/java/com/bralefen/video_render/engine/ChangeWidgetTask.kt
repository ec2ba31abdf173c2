/*
 * Takes the widget before the surface. On invoke it hands a ChangeWidgetInnerTask with the widget,
 * surface, mode and rect to runOnGlThread, which sets the widget's viewport on that surface.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetTask(
    private val widget: IWidget,
    private val surface: TargetScreenSurface,
    private val mode: DisplayMode, private val rect: Rect
) : () -> Unit {
    override fun invoke() {
        runOnGlThread(ChangeWidgetInnerTask(widget, surface, mode, rect))
    }

}
