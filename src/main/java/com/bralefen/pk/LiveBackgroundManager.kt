package com.bralefen.pk

import android.graphics.Bitmap
import android.graphics.Rect
import com.engine.stackblur.StackBlurManager
import com.bralefen.env.WidgetZorder
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.BitmapWidget

/**
 * The blurred picture drawn full screen behind a room's video (a link or PK background), and the
 * room's audio levels that go with it. The picture is one bitmap widget, shown on the screen
 * surface it was set for and on any surface attached later (the float window).
 */
class LiveBackgroundManager {

    private var widget: BitmapWidget? = null
    private var screen: TargetScreenSurface? = null
    private val attached = HashMap<TargetScreenSurface, Rect>()

    /** Last levels per stream position, as the engine reported them. */
    var audioLevels: IntArray = IntArray(0)
        private set
    var audioVolumes: FloatArray = FloatArray(0)
        private set
    /** The stream whose audio state changed last. */
    var audioStreamId: String? = null
        private set

    /** Blurs the bitmap and shows it behind the video of the surface; null clears the background. */
    fun setBlurBackground(bitmap: Bitmap?, surface: TargetScreenSurface?) {
        if (bitmap == null || surface == null) {
            clearBackground()
            return
        }
        val blurred = StackBlurManager(bitmap).blur(BLUR_RADIUS) ?: bitmap
        val current = widget
        if (current == null) {
            val created = BitmapWidget(blurred, true, true, false, false, WidgetZorder.main_video.ordinal)
            widget = created
            screen = surface
            VideoRenderEngine.addWidgetWithLayout(created, surface, fullRect(surface), DisplayMode.CLIP)
            attached.forEach { (target, rect) -> VideoRenderEngine.addWidgetWithLayout(created, target, rect, DisplayMode.CLIP) }
        } else {
            current.setBitmap(blurred, true)
            if (screen != surface) {
                screen = surface
                VideoRenderEngine.addWidgetWithLayout(current, surface, fullRect(surface), DisplayMode.CLIP)
            }
        }
    }

    fun clearBackground() {
        val current = widget ?: return
        widget = null
        screen = null
        VideoRenderEngine.removeWidget(current, true)
    }

    /** Shows the background on another surface (the float window) in the given rect. */
    fun attachSurface(surface: TargetScreenSurface, rect: Rect) {
        attached[surface] = Rect(rect)
        widget?.let { VideoRenderEngine.addWidgetWithLayout(it, surface, rect, DisplayMode.CLIP) }
    }

    /** A PK is about to start on the surface: the background follows that surface from now on. */
    fun prepare(surface: TargetScreenSurface?) {
        if (surface == null) return
        if (screen != surface) {
            screen = surface
            widget?.let { VideoRenderEngine.addWidgetWithLayout(it, surface, fullRect(surface), DisplayMode.CLIP) }
        }
        audioLevels = IntArray(0)
        audioVolumes = FloatArray(0)
        audioStreamId = null
    }

    /** The surface changed size (rotation): the background is laid out over it again. */
    fun update(surface: TargetScreenSurface?) {
        if (surface == null) return
        val current = widget ?: return
        VideoRenderEngine.changeWidgetLayout(current, fullRect(surface), surface)
    }

    fun updateAudioLevels(surface: TargetScreenSurface?, levels: IntArray, volumes: FloatArray) {
        audioLevels = levels.copyOf()
        audioVolumes = volumes.copyOf()
    }

    fun updateAudioState(surface: TargetScreenSurface?, streamId: String?) {
        audioStreamId = streamId
    }

    private fun fullRect(surface: TargetScreenSurface): Rect = Rect(0, 0, surface.getWidth(), surface.getHeight())

    companion object {
        private const val BLUR_RADIUS = 20
    }
}
