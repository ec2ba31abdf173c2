/*
 * When invoked, clears all widgets from one surface through removeAllWidgets and passes the
 * recycle flag through.
 */
package com.bralefen.video_render.engine

internal class RemoveAllWidgetInnerTask(
    private val surface: TargetScreenSurface,
    private val recycle: Boolean
) : () -> Unit {
    override fun invoke() {
        surface.removeAllWidgets(recycle)
    }
}
