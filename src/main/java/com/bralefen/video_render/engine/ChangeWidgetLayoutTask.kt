/*
 * On invoke, passes a ChangeWidgetLayoutInnerTask for the surface, widget and rect to
 * runOnGlThread; the widget's current display mode is looked up there.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutTask(
    private val surface: TargetScreenSurface, private
    val widget: IWidget, private val rect: Rect
) : () -> Unit {
    override fun invoke() {
        runOnGlThread(ChangeWidgetLayoutInnerTask(surface, widget, rect))
    }

}
