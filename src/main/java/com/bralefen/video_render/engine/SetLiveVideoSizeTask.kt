/*
 * For each screen with mirroring enabled, sets the viewport of its live-video widgets' surfaces on
 * the renderer's live base surface to the full live size.
 */
package com.bralefen.video_render.engine

import com.bribenor.SourceBaseSurface

internal object SetLiveVideoSizeTask : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.screenSurfaces.filter { it.mirrorEnabled }.forEach { screen ->
            val sources = ArrayList<SourceBaseSurface>()
            screen.widgets.filter { it.isLiveVideo }.forEach {
                // Widgets whose getSurface returns null are skipped.
                sources += it.getSurface() ?: return@forEach
            }
            sources.forEach {
                val target = VideoRenderEngine.glRenderer.liveBaseSurface
                // Sources with no render for the live target are skipped; the others keep their
                // display mode and get origin 0,0 and size liveWidth by liveHeight.
                val render = it.getTargetRender(target) ?: return@forEach
                it.setViewportOnTarget(target, render.displayMode, 0, 0, VideoRenderEngine.liveWidth,
                        VideoRenderEngine.liveHeight)
            }
        }
    }
}
