/*
 * Builds a vertical voice-feed card from four child views (header, voice cover, footer and gift
 * wall), which the constructor inflates and looks up before any bind. bindFeed keeps the feed for
 * getFeed and pushes it into each child in turn. setListener hands one listener to the header,
 * cover and footer. getFeedState reads the header's current flags back out, so a caller can save
 * them and pass them into a later bindFeed.
 */
package com.bralefen.feeds.voice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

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

class LinearVoiceView : LinearLayout, FocusFeedUpdateInterface {

    private var headerView: LinearHeaderView? = null
    private var coverView: VoiceCoverView? = null
    private var footerView: LinearFooterView? = null
    private var giftWallView: ConstraintGiftWallView? = null
    private var feed: BaseFocusFeed? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Orientation, background and inflation run here rather than in an init method, so every child
     * reference is set once construction finishes.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.q)
        LayoutInflater.from(getContext()).inflate(R.layout.G, this)

        headerView = findViewById(R.id.O)
        coverView = findViewById(R.id.v)
        footerView = findViewById(R.id.J)
        giftWallView = findViewById(R.id.i)
    }

    override fun getFeed(): BaseFeed? {
        return feed
    }

    override fun bindFeed(feed: BaseFocusFeed?, state: LinearFeedState?, config: LinearShowConfig?, position: Int) {
        this.feed = feed
        // A null state falls back to false for both flags. isInside becomes the header's
        // title-open flag and isSelected becomes its public-feed flag.
        val isTitleOpen = state?.isInside ?: false
        val isPublicFeed = state?.isSelected ?: false

        headerView?.bindFeed(feed, isTitleOpen, isPublicFeed, config)
        // Passes the shared cover-layout helper two values: whether the feed type equals 5 and
        // whether the feed has a location. A null feed gives false for both.
        LinearLiveView.updateCoverLayout(coverView, feed?.type == 5, feed?.hasLocation() ?: false)
        updateCover(feed)
        // Click wiring follows updateCover, and the footer's anchorView is the view reported on
        // play clicks.
        coverView?.bindClickListeners(feed, footerView?.anchorView)
        footerView?.bindFeed(feed, position, config)

        giftWallView?.bindGiftWall(feed?.gift_wall)
    }

    /**
     * If the header is absent, both fields default to false.
     */
    override fun getFeedState(): LinearFeedState {
        return LinearFeedState(headerView?.isTitleOpen() ?: false, headerView?.isFollowed() ?: false)
    }

    /**
     * The listener has to satisfy all three child interfaces, which is why Listener below extends
     * each of them.
     */
    fun setListener(listener: Listener) {
        headerView?.setListener(listener)
        coverView?.setListener(listener)
        footerView?.setListener(listener)
    }

    /**
     * Refreshes only the footer, without rebinding the header, cover or gift wall.
     */
    fun updateFooter(feed: BaseFocusFeed?) {
        footerView?.update(feed)
    }

    fun updateCover(feed: BaseFocusFeed?) {
        coverView?.bindFeed(feed)
    }

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener, VoiceCoverView.VoicePlayViewListener
}
