/*
 * On the GL thread, asks each screen surface to renew one widget's surface, then reorders the
 * small-video or live surface by the widget's flags. It resets the widget itself when no screen
 * reports a renewal. A widget absent from the engine's widget map is only logged.
 */
package com.bralefen.video_render.engine

import android.util.Log

import com.bralefen.video_render.widget.IWidget

internal class RenewSurfaceOnGlThread(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        // Membership is checked by value, on a copy of the widget map.
        if (VideoRenderEngine.copyWidgetMap().containsValue(widget)) {
            // 每个屏幕都会收到此前是否已有屏幕完成更新的标记
            var renewed = false
            VideoRenderEngine.screenSurfaces.forEach {
                // Once any screen returns true, the flag stays true, so results false, true, false
                // pass false, false, true.
                if (it.renewWidgetSurface(widget, renewed)) {
                    renewed = true
                }
            }
            if (widget.isSmallVideo) {
                VideoRenderEngine.smallVideoSurface.processZorder()
            }
            if (widget.isLiveVideo) {
                VideoRenderEngine.liveSurface.processZorder()
            }
            // Reset happens only when every screen returned false, including when screenSurfaces
            // is empty.
            if (!renewed) {
                widget.resetSurface()
            }
        } else {
            Log.e("VideoRenderEngine", "renewSurface failed. ${widget} not in liveWidgets. ")
        }

    }

}
