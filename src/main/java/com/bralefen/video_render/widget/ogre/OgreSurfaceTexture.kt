/*
 * Subclasses EngineSurfaceTextureBaseSurface only to log the viewport and visibility changes made
 * on a target surface. Both overrides pass their arguments unchanged to the base class and return
 * its result.
 */
package com.bralefen.video_render.widget.ogre

import com.bralefen.utils.LivingLog
import com.bribenor.BaseEngineRenderer
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.EngineSurfaceTextureBaseSurface

class OgreSurfaceTexture(width: Int, height: Int, baseEngineRenderer: BaseEngineRenderer?) : EngineSurfaceTextureBaseSurface(width, height, baseEngineRenderer) {

    private val logTag = "OgreSurfaceTexture"

    override fun setViewportOnTarget(
        target: BaseSurface?,
        mode: BaseRender.DisplayMode?,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ): Int {
        // Logs the target, display mode, origin and size before delegating.
        LivingLog.debug(logTag,  "setViewportOnTarget " + target + ", "+ mode +", (" + x + ", " + y +" - "+ width +", " + height + ")")
        return super.setViewportOnTarget(target, mode, x, y, width, height)
    }

    override fun setVisibleOnTarget(target: BaseSurface?, value: Boolean): Int {
        // Logging comes before the base call, so a request is recorded whatever that call returns.
        LivingLog.debug(logTag,  "setVisibleOnTarget " + target + " visible=" + value)
        return super.setVisibleOnTarget(target, value)
    }

}
