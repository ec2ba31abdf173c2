/*
 * Adds a bitmap widget to the small-video output and places it along the bottom of the GL
 * renderer's local base surface. The bitmap is scaled so that its width fills the base size for
 * the chosen orientation.
 */
package com.bralefen.video_render.widget

import android.graphics.Bitmap
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseRender

/**
 * 根据目标surface的大小，自适应fit模式的位置
 */
class BitmapAutoFitWidget(
    bitmap: Bitmap,
    recycleWhenRelease: Boolean, showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean,
    zOrder: Int
) : BitmapWidget(bitmap, recycleWhenRelease, showInSmallVideo, showInLiveStream, transparent, zOrder) {
    private val TAG = "BitmapAutoFitWidget"
    fun add2SmallVideo(isPortrait: Boolean, bottomMargin: Int) {
        LivingLog.debug(TAG, "add2SmallVideo")
        VideoRenderEngine.addWidget(this)

        // The bitmap is scaled so its width fills baseSize. E.g. baseSize 720, bitmap 360x100,
        // bottomMargin 20: scale 2, viewport 720x200 at x 0, y baseHeight - 220.
        val baseSize = VideoRenderEngine.getBaseSize(isPortrait)
        // Float division keeps fractional scales: a base of 720 over a width of 500 gives 1.44,
        // where integer division would give 1.
        val scale = baseSize / getBitmap().width.toFloat()
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                // The viewport is set only on localBaseSurface in FIT mode. getBitmap is read
                // again when this block runs, while scale was computed at call time.
                getSurface()?.setViewportOnTarget(
                    VideoRenderEngine.getGlRenderer().localBaseSurface, BaseRender.DisplayMode.FIT,
                    0, VideoRenderEngine.getBaseHeight(isPortrait) - (getBitmap().height * scale + bottomMargin).toInt(),
                    (getBitmap().width * scale).toInt(), (getBitmap().height * scale).toInt()
                )
            }
        }


    }
}
