/*
 * Forwards SurfaceTexture events from a RenderTextureView to the render engine for that view's
 * target surface. Availability passes the texture and then its size, size changes pass only the
 * new size, and destruction clears the engine's surface, with failures logged rather than thrown.
 */
package com.bralefen.video_render.views

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.TextureView
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine

/**
 * desc   : TextureView回调
 */
class TextureCallback(
    private var renderTextureView: RenderTextureView
) : TextureView.SurfaceTextureListener {
    private val logTag = "TextureCallback"
    /**
     * Called for each new frame on the texture; nothing needs forwarding.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        LivingLog.log(
            logTag,
            "onSurfaceTextureAvailable $surface $width-$height"
        )
        // Both calls go to the same target, first giving it the texture and then its initial width
        // and height.
        VideoRenderEngine.setScreenSurface(renderTextureView.getTargetSurface(), surface)
        VideoRenderEngine.setScreenSurfaceSize(renderTextureView.getTargetSurface(), width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        LivingLog.log(
            logTag, "onSurfaceTextureSizeChanged $surface $width-$height"
        )
        VideoRenderEngine.setScreenSurfaceSize(renderTextureView.getTargetSurface(), width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LivingLog.log(logTag, "onSurfaceTextureDestroyed $surface")
        try{
            VideoRenderEngine.setScreenSurface(renderTextureView.getTargetSurface(), null)
        }catch (e: Exception){
            Log.e("render", "onSurfaceTextureDestroyed", e)
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false
    }
}
