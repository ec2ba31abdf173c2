/*
 * Captures the surface, widget, rect, display mode and z-order index. On invoke it hands a
 * ChangeWidgetLayoutModeZorderInnerTask with the same values to runOnGlThread, which does the
 * layout and the reorder.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutModeZorderTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        runOnGlThread(ChangeWidgetLayoutModeZorderInnerTask(surface, widget, rect, mode, index))
    }

}
