/*
 * Render view for the audio view type; it adds nothing to the generic DyRenderView behaviour.
 */
package com.bralefen.dylayout.render

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyAudioView
import com.bralefen.dylayout.virtual.views.DyView

class DyAudioRenderView(
    dyContext: DyContext,
    dyView: DyAudioView,
    parentView: DyView?,
) : DyRenderView<DyAudioView>(dyContext, dyView, parentView) {

}
