/*
 * Video-backed widget: create lazily builds a Video2BaseSurface fed from url by a new
 * MediaPlayerInterface. release frees both and sets them to null, so a later create builds a fresh
 * pair.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.MediaPlayerInterface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import com.bribenor.Video2BaseSurface

class ParticleWidget(private val url: String, type: Int) : BaseWidget(true, true, true) {
    private var video: Video2BaseSurface? = null
    private var mediaPlayer: MediaPlayerInterface? = null

    override fun create(): Boolean {
        // The guard makes repeated create calls keep the existing surface and player.
        if (this.video == null) {
            val s = Video2BaseSurface()
            this.video = s

            val p = MediaPlayerInterface()
            this.mediaPlayer = p
            s.initWithUrl(url, 0, p, null, null)
        }

        return super.create()
    }

    override fun getSurface(): SourceBaseSurface? {
        return video
    }

    /**
     * The surface is released through the GL renderer before the player is released.
     */
    override fun release() {
        if (this.video != null) {
            VideoRenderEngine.glRenderer.releaseBaseSurface(this.video!!)
            this.video = null
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer!!.release()
            this.mediaPlayer = null
        }
    }
}
