package com.bralefen.staggeredfeed.sub.audio

import android.view.View

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.FeedViewHolder

sealed class AudioFeedViewHolder<T : BaseFeed> : FeedViewHolder {
    private constructor(view: View) : super(view)
}
