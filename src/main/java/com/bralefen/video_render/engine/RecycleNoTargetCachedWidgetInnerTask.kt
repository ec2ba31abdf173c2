/*
 * Walks cachedWidgets and passes each widget that no screen surface lists to removeWidgetOnEngine,
 * along with the recycle flag. Widgets that any screen surface still lists stay in the cache.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.cachedWidgets
import com.bralefen.video_render.engine.VideoRenderEngine.removeWidgetOnEngine
import com.bralefen.video_render.engine.VideoRenderEngine.screenSurfaces

internal class RecycleNoTargetCachedWidgetInnerTask(private val recycle: Boolean) : () -> Unit {
    override fun invoke() {
        val iterator = cachedWidgets.iterator()
        while (iterator.hasNext()) {
            val widget = iterator.next()
            var find = false
            // The search stops at the first surface that lists the widget; if there are no screen
            // surfaces, every cached widget goes to removeWidgetOnEngine.
            for (screenSurface in screenSurfaces) {
                if (screenSurface.widgets.contains(widget)) {
                    find = true
                    break
                }
            }
            if (!find) {
                removeWidgetOnEngine(widget, recycle)
            }
        }

    }

}
