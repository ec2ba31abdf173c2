/*
 * Adds the widget to the engine's shared cachedWidgets collection when invoked, with no checks.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.cachedWidgets
import com.bralefen.video_render.widget.IWidget

internal class AddCachedWidgetInnerTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        cachedWidgets.add(widget)
    }

}
