/*
 * Sealed base for guess-like cells, each binding an item with a dislike flag.
 */
package com.bralefen.live.guesslike

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class HotViewHolder(val view: View) : FeedViewHolder(view) {
    abstract fun bindFeed(feed: LiveGuessLikeItem, showDislike: Boolean)
}
