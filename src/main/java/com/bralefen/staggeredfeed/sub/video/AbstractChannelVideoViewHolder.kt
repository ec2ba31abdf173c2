package com.bralefen.staggeredfeed.sub.video

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * The holder of a video channel grid item.
 */
abstract class AbstractChannelVideoViewHolder(view: View) : FeedViewHolder(view) {
    abstract fun bind(item: AbstractChannelVideo)
}
