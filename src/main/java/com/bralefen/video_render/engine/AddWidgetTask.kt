/*
 * Captures the target surface, widget, rect and display mode, and when invoked hands an
 * AddWidgetInnerTask built from them to runOnGlThread, which leads on to
 * VideoRenderEngine.addWidgetToScreen.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class AddWidgetTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect, private val mode: DisplayMode) : () -> Unit {
    override fun invoke() {
        runOnGlThread(AddWidgetInnerTask(surface, widget, rect, mode))
    }

}
