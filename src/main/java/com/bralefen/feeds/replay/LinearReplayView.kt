/*
 * Binds a replay card's cover. It loads the real feed's image and labels it "replay", adding the
 * formatted duration when the feed is a ReplayFeed with a positive duration.
 */
package com.bralefen.feeds.replay

import android.content.Context
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.feeds.LinearCoverCardView
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.utils.TimeUtils
import com.engine.glide.GlideImageLoader

/**
 * Linear feed card of a live's replay: its cover with a "replay" label and its length.
 */
class LinearReplayView(context: Context) : LinearCoverCardView(context) {

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener

    fun setListener(listener: Listener?) {
        setCardListener(listener, listener)
    }

    override fun bindCover(feed: BaseFocusFeed) {
        val replay = feed.getRealFeed()
        GlideImageLoader.instance.loadDefault(replay.image, coverImage)
        val label = context.getString(R.string.feeds_replay)
        // A real feed that is not a ReplayFeed counts as zero length, so only the bare label
        // shows.
        val duration = (replay as? ReplayFeed)?.duration ?: 0L
        coverLabel.text = if (duration > 0) "$label · ${TimeUtils.formatDuration(duration)}" else label
        // The title line stays hidden, and the label carries all the text.
        coverTitle.visibility = GONE
    }
}
