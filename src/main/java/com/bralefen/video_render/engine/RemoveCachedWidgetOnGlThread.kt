/*
 * GL-thread half of cached-widget removal; it passes the widget and removeFromLists flag unchanged
 * to VideoRenderEngine.removeWidgetOnEngine.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveCachedWidgetOnGlThread(private val widget: IWidget, private val removeFromLists: Boolean) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.removeWidgetOnEngine(widget, removeFromLists)

    }

}
