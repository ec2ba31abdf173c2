/*
 * Plays a URL through an H264Surface. create builds the surface with the engine handler, applies
 * the mute flag, posts the data source and then defers to the base class.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface

class H264Widget(val url: String) : BaseWidget(false,false,false) {
    private var surface: H264Surface? = null
    private var muted = false

    override fun create(): Boolean {
        surface = H264Surface(VideoRenderEngine.getHandler()).also {
            it.setAudioMute(muted)
            it.setDataSource(url)
        }
        return super.create()
    }

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    /**
     * Returns the surface to the GL renderer; the reference in surface is kept.
     */
    override fun releaseSurface() {
        VideoRenderEngine
            .getGlRenderer()
            .releaseBaseSurface(surface)
    }
}
