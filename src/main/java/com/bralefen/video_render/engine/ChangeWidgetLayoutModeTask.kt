/*
 * Holds a surface, widget, rect and display mode. When invoked, it passes a
 * ChangeWidgetLayoutModeInnerTask built from them to runOnGlThread, where the membership check and
 * the new layout happen.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutModeTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode
) : () -> Unit {
    override fun invoke() {
        runOnGlThread(ChangeWidgetLayoutModeInnerTask(surface, widget, rect, mode))
    }

}
