/*
 * Attaches widgets of the one held surface directly, on whichever thread invokes it.
 */
package com.bralefen.video_render.engine

internal class AttachSurfaceTask(private val surface: TargetScreenSurface) : () -> Unit {
    override fun invoke() {
        surface.attachWidgets()
    }

}
