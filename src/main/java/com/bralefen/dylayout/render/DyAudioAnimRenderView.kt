/*
 * Renders the audio animation view type by reusing DyLottieRenderView as is, adding no behaviour
 * of its own.
 */
package com.bralefen.dylayout.render

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyAudioAnimView
import com.bralefen.dylayout.virtual.views.DyView

class DyAudioAnimRenderView(
    dyContext: DyContext,
    dyView: DyAudioAnimView,
    parentView: DyView?,
    ) : DyLottieRenderView(dyContext, dyView, parentView) {
}
