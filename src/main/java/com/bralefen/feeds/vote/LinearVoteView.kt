/*
 * Inflates a vote feed card and binds one focus feed to its header, vote cover, footer and gift
 * wall child views. bindFeed stores the feed, then passes it to each child in turn; the cover
 * receives a flag of 1 for a ForwardFeed and 0 otherwise. setListener hands one Listener, which
 * combines the three child listener interfaces, to the header, cover and footer, but not to the
 * gift wall. getFeedState reads the title-open and followed flags back from the header, and uses
 * false when the header is missing.
 */
package com.bralefen.feeds.vote

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.feeds.FocusFeedUpdateInterface
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.giftwall.ConstraintGiftWallView
import com.bralefen.feeds.header.LinearHeaderView

class LinearVoteView(context: Context?) : RelativeLayout(context), FocusFeedUpdateInterface {
    private var feed: BaseFocusFeed? = null
    private var listener: Listener? = null
    private var coverView: VoteCoverView? = null
    private var headerView: LinearHeaderView? = null
    private var footerView: LinearFooterView? = null
    private var giftWallView: ConstraintGiftWallView? = null

    init {
        // The children can only be found after the layout has been inflated into this view, so the
        // lookups below must follow this call.
        LayoutInflater.from(context).inflate(R.layout.linear_vote_view, this)
        setBackgroundResource(R.drawable.linear_feed_bg)
        coverView = findViewById(R.id.vote_cover)
        headerView = findViewById(R.id.linear_header)
        footerView = findViewById(R.id.linear_footer)
        giftWallView = findViewById(R.id.gift_wall)
    }

    override fun getFeed(): BaseFeed? {
        return feed
    }

    override fun bindFeed(feed: BaseFocusFeed?, state: LinearFeedState?, config: LinearShowConfig?, style: Int) {
        this.feed = feed
        // 转发动态为1，其它为0
        val isforward = if (feed is ForwardFeed) 1 else 0
        // A null state means "not inside" and "not selected".
        headerView?.bindFeed(feed, state?.isInside ?: false, state?.isSelected ?: false, config)
        bindCover(feed, isforward)
        footerView?.bindFeed(feed, style, config)
        giftWallView?.bindGiftWall(feed?.gift_wall)
    }

    override fun getFeedState(): LinearFeedState {
        return LinearFeedState(headerView?.isTitleOpen() ?: false, headerView?.isFollowed() ?: false)
    }


    fun setListener(listener: Listener) {
        this.listener = listener
        headerView?.setListener(listener)
        coverView?.setListener(listener)
        footerView?.setListener(listener)
    }

    /**
     * 设置投票的选项
     */
    fun setVote(vote: VoteFeed) {
        // Updates only the vote options on the cover; the header and footer are not rebound.
        coverView?.refresh(vote)
    }


    /**
     * When the feed or its realFeed is null, the cover is not bound at all.
     */
    fun bindCover(baseFeed: BaseFocusFeed?, isForward: Int) {
        if (baseFeed == null || baseFeed.realFeed == null) {
            return
        }
        coverView?.bind(baseFeed, isForward)
    }

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener, VoteCoverView.Listener {
    }
}
