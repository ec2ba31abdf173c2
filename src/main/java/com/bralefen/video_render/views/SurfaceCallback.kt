/*
 * Forwards SurfaceHolder lifecycle events from a RenderSurfaceView to the render engine for that
 * view's target surface: creation hands over the holder, size changes pass the width and height,
 * and destruction clears the surface.
 */
package com.bralefen.video_render.views

import android.util.Log
import android.view.SurfaceHolder
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine

/**
 * desc   : surface回调
 */
class SurfaceCallback(
    private val renderSurfaceView: RenderSurfaceView
) : SurfaceHolder.Callback {
    private val logTag = "SurfaceCallback"
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LivingLog.log(logTag, "surfaceChanged $width-$height")
        VideoRenderEngine.setScreenSurfaceSize(renderSurfaceView.getTargetSurface(), width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        LivingLog.log(logTag, "surfaceCreated")

        VideoRenderEngine.setScreenSurface(renderSurfaceView.getTargetSurface(), holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        LivingLog.log(logTag, "surfaceDestroyed ")
        try{
            // Passing null detaches the surface; any exception is logged and swallowed, so the
            // holder callback still returns normally.
            VideoRenderEngine.setScreenSurface(renderSurfaceView.getTargetSurface(), null)
        }catch (e: Exception){
            Log.e("render", "onSurfaceTextureDestroyed", e)
        }

    }
}
