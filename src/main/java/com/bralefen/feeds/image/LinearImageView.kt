/*
 * Binds one image feed, or a forward of one, to four child views: header, pictures, gift wall and
 * footer. bindFeed hands each child the feed; setListener hands one listener to header, pictures
 * and footer. The header's two states go out through getFeedState when the row is recycled and
 * come back through bindFeed's LinearFeedState.
 */
package com.bralefen.feeds.image

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bralefen.bean.FeedUpdateInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.FocusFeedUpdateInterface
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.giftwall.ConstraintGiftWallView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.live.LinearLiveView

/**
 * Linear feed card of an image feed (or a forward of one): header, pictures, gift wall, footer.
 */
class LinearImageView(context: Context) : LinearLayout(context), FocusFeedUpdateInterface {

    /**
     * One object serves header, pictures and footer, so setListener passes the same listener to
     * all three.
     */
    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener, ImageCoverView.Listener

    private val headerView: LinearHeaderView
    private val coverView: ImageCoverView
    private val giftWallView: ConstraintGiftWallView
    private val footerView: LinearFooterView
    private var feed: BaseFocusFeed? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.q)
        LayoutInflater.from(context).inflate(R.layout.feeds_linear_image, this)
        headerView = findViewById(R.id.feeds_card_header)
        coverView = findViewById(R.id.feeds_card_cover)
        giftWallView = findViewById(R.id.feeds_card_gift_wall)
        footerView = findViewById(R.id.feeds_card_footer)
    }

    override fun getFeed(): BaseFeed? = feed

    override fun bindFeed(feed: BaseFocusFeed?, state: LinearFeedState?, config: LinearShowConfig?, position: Int) {
        this.feed = feed
        // With no saved state, the title starts cut and the author counts as not followed from
        // this card.
        headerView.bindFeed(feed, state?.isInside ?: false, state?.isSelected ?: false, config)
        // The cover layout is set from whether the feed is a forward and has a place, before its
        // pictures are bound.
        LinearLiveView.updateCoverLayout(coverView, feed?.type == BaseFeed.TYPE_FORWARD, feed?.hasLocation() ?: false)
        coverView.bindFeed(feed)
        giftWallView.bindGiftWall(feed?.gift_wall)
        footerView.bindFeed(feed, position, config)
    }

    /**
     * LinearFeedStateManager saves this by adapter position, in the order bindFeed reads it back:
     * isInside is title open, isSelected is followed.
     */
    override fun getFeedState(): LinearFeedState = LinearFeedState(headerView.isTitleOpen(), headerView.isFollowed())

    fun setListener(listener: Listener?) {
        headerView.setListener(listener)
        coverView.setImageListener(listener)
        footerView.setListener(listener)
    }

    /**
     * Only the footer takes a detail page's counts, and it ignores info for another relateid.
     */
    fun updateFeed(info: FeedUpdateInfo?) {
        footerView.updateFeed(info)
    }
}
