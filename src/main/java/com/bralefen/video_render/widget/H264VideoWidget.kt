/*
 * Wraps an H264VideoBaseSurface as a widget. create builds a fresh surface on the engine handler,
 * gives it the path and repeat count, and attaches the play-state listener. releaseSurface tears
 * the surface down and returns it to the GL renderer. getSurface returns null before create, after
 * a failed create and after release.
 */
package com.bralefen.video_render.widget

import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.H264VideoBaseSurface
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bribenor.SourceBaseSurface

internal class H264VideoWidget(
    val path: String,
    val repeatTime: Int,
    zOrder: Int,
    listener: IH5PlayStateListener?) : BaseWidget(true, false, true) {

    var listener: IH5PlayStateListener? = listener
        private set
    private var zOrder6 = zOrder
    var baseSurface : H264VideoBaseSurface? = null
    override fun create(): Boolean {
        super.create()
        // A surface left from an earlier create is released through the renderer first, so calling
        // create twice does not leave two surfaces.
        baseSurface?.let {
            VideoRenderEngine.getGlRenderer().releaseBaseSurface(it)
            baseSurface = null
        }
        baseSurface = H264VideoBaseSurface(AppEnvLite.getContext(),VideoRenderEngine.getHandler()).let { v ->
            val ret = v.setDataSource(path, repeatTime, false)
            listener?.let {
                v.setListener(it)
            }
            // On a negative result the error is logged and the new surface is released, leaving
            // baseSurface null; create still returns true.
            if (ret < 0) {
                LogManagerLite.getInstance().logMessage("H5VideoPlayerWidget", "create error ret = $ret")
                VideoRenderEngine.getGlRenderer().releaseBaseSurface(v)
                null
            } else v
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return baseSurface
    }

    override fun setZOrderValue(zOrder: Int) {
        zOrder6 = zOrder
    }

    override fun getZOrderValue(): Int {
        return zOrder6
    }

    /**
     * Once the listener is cleared here, a later create no longer attaches one. After this call,
     * setVolume and setLooping do nothing.
     */
    override fun releaseSurface() {
        if (baseSurface == null) return
        baseSurface!!.release()
        baseSurface!!.setListener(null)
        listener = null
        VideoRenderEngine.getGlRenderer().releaseBaseSurface(baseSurface)
        baseSurface = null
    }

    fun setVolume(volume: Int) {
        baseSurface?.setVolume(volume)
    }

    fun setLooping(looping: Boolean) {
        baseSurface?.setLooping(looping)
    }
}
