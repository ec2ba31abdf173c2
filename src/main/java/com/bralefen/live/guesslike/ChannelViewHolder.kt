/*
 * Sealed base for channel feed cells, each of which binds a LiveFeed and a badge flag.
 */
package com.bralefen.live.guesslike

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.FeedViewHolder

sealed class ChannelViewHolder(val view: View): FeedViewHolder(view) {

    abstract fun bindFeed(feed: LiveFeed, showBadge: Boolean)
}
