/*
 * Adapts a popular-party feed item for the audio feed list. Binding passes the feed and the
 * optional click listener to the party view, then makes it full span.
 */
package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.PopularPartyListLiveFeed
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.sub.audio.popularparty.PopularPartyView

class PopularPartyViewHolder(private val partyView: PopularPartyView, private val listener: LiveFeedViewHolder.Listener?):
    AudioFeedViewHolder<PopularPartyListLiveFeed>(partyView) {

    override fun bind(popularPartyFeed: PopularPartyListLiveFeed) {
        partyView.bind(popularPartyFeed, listener)
        makeFullSpan(partyView)
    }
}
