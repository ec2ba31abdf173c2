/*
 * View holder for a divider row in the audio feed. It pads the container's bottom by
 * DisplayUtils.dip2px(3f) once, when created. On each bind it calls makeFullSpan on the container
 * and binds the item if the container is a LinearDividerTitleView.
 */
package com.bralefen.staggeredfeed.sub.audio

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.DividerFeed
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.utils.DisplayUtils

class DividerFeedViewHolder(private val container: ConstraintLayout, listener: Listener?) :
    AudioFeedViewHolder<DividerFeed>(container) {

    override fun bind(item: DividerFeed) {
        makeFullSpan(container)
        (container as? LinearDividerTitleView)?.bindFeed(item)
        }

    interface Listener

    init {
        container.setPadding(0, 0, 0, DisplayUtils.dip2px(3f))
    }
}
