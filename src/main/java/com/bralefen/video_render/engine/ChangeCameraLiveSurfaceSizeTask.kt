package com.bralefen.video_render.engine

import com.bralefen.video_render.engine.VideoRenderEngine.cachedWidgets
import com.bralefen.video_render.engine.VideoRenderEngine.glRenderer
import com.bribenor.BaseRender

internal class ChangeCameraLiveSurfaceSizeTask(
    private val fromWidth: Int,
    private val fromHeight: Int,
    private val toWidth: Int,
    private val toHeight: Int
) : () -> Unit {
    override fun invoke() {
        cachedWidgets.filter {
            it.showOnLive()
        }.forEach {
            // Widgets with no surface, or with no render on the live base surface, are skipped.
            val surface = it.surface ?: return@forEach
            if (it.scaleOnResize()) {
                // Scale the current viewport on the live surface by the size change
                val render = surface.getTargetRender(glRenderer.liveBaseSurface) ?: return@forEach
                // Example: width 1280 to 720 gives scalex 0.5625, so width 100 becomes (56.25 +
                // 0.5).toInt() = 56. Positions truncate and sizes round. A zero from size makes the
                // ratio infinite or NaN, and toInt() then gives Int.MAX_VALUE or 0.
                val scalex = toWidth.toFloat() / fromWidth.toFloat()
                val scaley = toHeight.toFloat() / fromHeight.toFloat()
                val x = render.viewportX
                val y = render.viewportY
                val width = render.viewportWidth
                val height = render.viewportHeight
                surface.setViewportOnTarget(
                    glRenderer.liveBaseSurface, render.displayMode
                    , (x * scalex).toInt(), (y * scaley).toInt(), (width * scalex + 0.5f).toInt(),
                    (height * scaley + 0.5f).toInt()
                )
            } else {
                // Widgets that don't scale on resize are reset to CLIP at the origin.
                surface.setViewportOnTarget(
                    glRenderer.liveBaseSurface,
                    BaseRender.DisplayMode.CLIP,
                    0,
                    0,
                    toWidth,
                    toHeight
                )
            }
        }
    }
}
