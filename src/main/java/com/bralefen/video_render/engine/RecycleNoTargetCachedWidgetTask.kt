/*
 * Passes a RecycleNoTargetCachedWidgetInnerTask with the same recycle flag to runOnGlThread.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.runOnGlThread

internal class RecycleNoTargetCachedWidgetTask(private val recycle: Boolean) : () -> Unit {
    override fun invoke() {
        runOnGlThread(RecycleNoTargetCachedWidgetInnerTask(recycle))
    }
}
