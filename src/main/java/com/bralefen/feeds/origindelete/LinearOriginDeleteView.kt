package com.bralefen.feeds.origindelete

import android.content.Context
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.feeds.LinearCoverCardView
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView

/**
 * Linear feed card of what can't be opened: a forward whose origin was deleted, or a replay
 * still being made. The cover says which, and a tap on it does nothing.
 */
class LinearOriginDeleteView(context: Context) : LinearCoverCardView(context) {

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener

    init {
        coverLayout.isClickable = false
        coverLayout.setOnClickListener(null)
    }

    fun setListener(listener: Listener?) {
        setCardListener(listener, listener)
    }

    override fun bindCover(feed: BaseFocusFeed) {
        coverImage.setImageDrawable(null)
        coverLabel.visibility = GONE
        coverTitle.setText(if (feed is ReplayFeed) R.string.feeds_replay_preparing else R.string.feeds_origin_deleted)
    }
}
