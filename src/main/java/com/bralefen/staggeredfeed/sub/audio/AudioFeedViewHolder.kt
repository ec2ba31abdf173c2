package com.bralefen.staggeredfeed.sub.audio

import android.view.View

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.FeedViewHolder

sealed class AudioFeedViewHolder<T : BaseFeed> : FeedViewHolder {
    protected constructor(view: View) : super(view)

    /** Shows item, the feed at this holder's place in the channel. */
    abstract fun bind(item: T)
}
