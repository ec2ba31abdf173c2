/*
 * Drives a Lottie-based animation from outside: setAudioVisible shows or hides the view and then
 * calls updatePlayback, which starts or stops the render view kept since createRenderView.
 */
package com.bralefen.dylayout.virtual.views

import android.view.View
import com.bralefen.dylayout.render.DyAudioAnimRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import org.json.JSONObject

/**
 *
 * Lottie 占位普通 DyView
 */
class DyAudioAnimView(dyContext: DyContext, jsonObject: JSONObject) :
    DyLottieView(dyContext, jsonObject) {

    private var renderView: DyAudioAnimRenderView? = null

    private var visible = true

    fun setAudioVisible(isVisible: Boolean) {
        this.visible = isVisible
        if (visible) {
            visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the view keeps its place in the layout.
            visibility = View.INVISIBLE
        }
        updatePlayback(visible)
    }

    fun updatePlayback(isAvailable: Boolean) {
        // Acts only while VISIBLE; in any other state, playback is left as it is.
        if (visibility == View.VISIBLE) {
            val isPlaying = renderView?.isPlaying() ?: false
            if (isAvailable) {
                // Starts only when not already playing, so repeated calls do not restart the
                // animation.
                if (renderView == null || renderView?.isPlaying() == false) {
                    renderView?.playAnimation()
                }
            } else {
                renderView?.stopAnimation()
            }
        }
    }

    override fun createRenderView(): IRenderView? {
        renderView = DyAudioAnimRenderView(dyContext, this, parentView)
        return renderView
    }


}
