/*
 * Live-stream target whose surface is the renderer's live base surface. processZorder walks the
 * widgets in set order and raises each attached widget's surface to the top of the live surface,
 * so the last widget in that order ends up uppermost.
 */
package com.bralefen.video_render.engine

import com.bralefen.utils.LivingLog
import com.bribenor.BaseSurface

class TargetLiveSurface : TargetBaseSurface() {
    private val logTag = "TargetLiveSurface"
    override fun getSurface(): BaseSurface? {
        return VideoRenderEngine.glRenderer.getLiveBaseSurface()
    }

    fun changeSize(newWidth: Int, oldWidth: Int, newHeight: Int, oldHeight: Int) {
        // The task takes the old width and height before the new ones, which is the reverse of
        // this method's parameter order.
        ChangeCameraLiveSurfaceSizeTask(oldWidth, oldHeight, newWidth, newHeight).invoke()
    }

    override fun processZorder() {
        LivingLog.debug(logTag, "processZorder------------")
        widgets.forEach { widget ->
            LivingLog.debug(logTag, "processZorder zoder=${widget.getZOrder()} sub=${widget.getSubZOrder()} $widget")
            if (widget.isAttached()) {
                val sourceSurface = widget.getSurface()
                sourceSurface?.setZOrderAtTheTopOfTarget(VideoRenderEngine.glRenderer.getLiveBaseSurface())
            }
        }
    }
}
