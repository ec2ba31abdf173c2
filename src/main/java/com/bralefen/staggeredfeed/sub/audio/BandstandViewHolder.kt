/*
 * Holder that binds a bandstand list feed into a BandstandView with the optional listener, then
 * makes the row span every column.
 */
package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.BandstandListLiveFeed
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.sub.audio.bandstand.BandstandView

class BandstandViewHolder(private val view: BandstandView,
                          private val listener: LiveFeedViewHolder.Listener?) : AudioFeedViewHolder<BandstandListLiveFeed>(view) {
    override fun bind(bandstandFeed: BandstandListLiveFeed) {
        view.bindListFeed(bandstandFeed, listener)
        makeFullSpan(view)
    }
}
