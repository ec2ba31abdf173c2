package com.bralefen.main.feed.linear

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.vote.VoteCoverView

/**
 * A vote card's listener: header, vote cover and footer events go to their own listeners; a tap
 * on the card (which header and cover both report) goes to the cover's.
 */
class LinearVoteImpl(
    header: LinearHeaderView.Listener,
    private val feedCover: VoteCoverView.Listener,
    footer: LinearFooterView.Listener
) : LinearVoteView.Listener, LinearHeaderView.Listener by header, VoteCoverView.Listener by feedCover,
    LinearFooterView.Listener by footer {
    override fun onFeedClick(feed: BaseFocusFeed, view: View) {
        feedCover.onFeedClick(feed, view)
    }
}
