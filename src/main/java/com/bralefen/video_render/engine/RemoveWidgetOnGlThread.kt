/*
 * GL-thread step of full widget removal; it passes the widget, the removeFromLists flag and the
 * onDone callback unchanged to VideoRenderEngine.removeWidgetFromAll.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class RemoveWidgetOnGlThread(private val widget: IWidget,
                                      private val removeFromLists: Boolean,
                                      private val onDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        VideoRenderEngine.removeWidgetFromAll(widget, removeFromLists, onDone)

    }

}
