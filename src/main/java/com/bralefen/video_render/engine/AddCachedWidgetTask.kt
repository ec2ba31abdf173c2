/*
 * Wraps a widget in AddCachedWidgetInnerTask and passes it to runOnGlThread, so the cache insert
 * runs there.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread
import com.bralefen.video_render.widget.IWidget

internal class AddCachedWidgetTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        runOnGlThread(AddCachedWidgetInnerTask(widget))
    }

}
