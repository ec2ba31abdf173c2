/*
 * Mirror target that draws widgets onto the renderer's local small-video surface. It restacks only
 * widgets marked for small video.
 */
package com.bralefen.video_render.engine

import com.bralefen.utils.LivingLog
import com.bribenor.BaseSurface

open class TargetSmallVideoSurface : TargetBaseSurface() {
    private val tag = "TargetLocalSurface"

    override fun getSurface(): BaseSurface? {
        return VideoRenderEngine.glRenderer.localBaseSurface
    }

    override fun processZorder() {
        LivingLog.debug(tag, "processZorder------------")
        for (w in widgets) {
            LivingLog.debug(tag, "processZorder zoder=${w.getZOrder()} sub=${w.getSubZOrder()} $w")
            // Widgets not shown in small video are logged but never restacked here.
            if (!w.showInSmallVideo())
                continue
            val s = w.surface ?: continue
            s.setZOrderAtTheTopOfTarget(VideoRenderEngine.glRenderer.localBaseSurface)
        }
    }
}
