package com.bralefen.feeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.FeedUpdateInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView

/**
 * The linear feed card of a live, a replay, a web page or a forward whose origin is gone: the
 * header, one cover (a picture with a label and a title) and the footer. A tap on the cover is
 * the header listener's feed click. Subclasses fill the cover.
 */
abstract class LinearCoverCardView(context: Context) : LinearLayout(context), FocusFeedUpdateInterface {

    protected val headerView: LinearHeaderView
    protected val footerView: LinearFooterView
    protected val coverLayout: View
    protected val coverImage: ImageView
    protected val coverLabel: TextView
    protected val coverTitle: TextView

    private var feed: BaseFocusFeed? = null
    private var headerListener: LinearHeaderView.Listener? = null

    init {
        orientation = VERTICAL
        // a card spans its list's width
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.q)
        LayoutInflater.from(context).inflate(R.layout.feeds_linear_cover_card, this)
        headerView = findViewById(R.id.feeds_card_header)
        footerView = findViewById(R.id.feeds_card_footer)
        coverLayout = findViewById(R.id.feeds_card_cover)
        coverImage = findViewById(R.id.feeds_card_cover_image)
        coverLabel = findViewById(R.id.feeds_card_cover_label)
        coverTitle = findViewById(R.id.feeds_card_cover_title)
        coverLayout.setOnClickListener { v -> feed?.let { headerListener?.onFeedClick(it, v) } }
    }

    override fun getFeed(): BaseFeed? = feed

    override fun bindFeed(feed: BaseFocusFeed?, state: LinearFeedState?, config: LinearShowConfig?, position: Int) {
        this.feed = feed
        headerView.bindFeed(feed, state?.isInside ?: false, state?.isSelected ?: false, config)
        footerView.bindFeed(feed, position, config)
        feed?.let { bindCover(it) }
    }

    /** Fills the cover from the feed (a forward's cover shows its origin). */
    protected abstract fun bindCover(feed: BaseFocusFeed)

    override fun getFeedState(): LinearFeedState = LinearFeedState(headerView.isTitleOpen(), headerView.isFollowed())

    protected fun setCardListener(header: LinearHeaderView.Listener?, footer: LinearFooterView.Listener?) {
        headerListener = header
        headerView.setListener(header)
        footerView.setListener(footer)
    }

    fun updateFeed(info: FeedUpdateInfo?) {
        footerView.updateFeed(info)
    }
}
