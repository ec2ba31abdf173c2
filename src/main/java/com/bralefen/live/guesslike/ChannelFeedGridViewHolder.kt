/*
 * Grid cell for a channel feed that passes its layout to an inner FeedGridViewHolder and adapts
 * it. It hands clicks and not-like taps back to the caller with itself as the holder, and restyles
 * the corner texts once at creation. bindFeed sets the badge visibility and binds a two-column
 * view model. All not-like state lives in the inner holder, and recycle calls onNotLike on it to
 * clear it.
 */
package com.bralefen.live.guesslike

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.NotLikeInterface
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.toFeedItem
import com.kailintv.xiaotuailiao.R

class ChannelFeedGridViewHolder(
    parent: View,
    onViewClick: (ChannelFeedGridViewHolder, View) -> Unit,
    onNotLikeClicked: (ChannelFeedGridViewHolder, View) -> Unit
) : ChannelViewHolder(parent), NotLikeInterface{

    private val tagLayout: ConstraintLayout = parent.findViewById(com.qihoo.qchatkit.R.id.content_container)
    private val tagTextLayout: View = parent.findViewById(R.id.abh)

    /**
     * The two lambdas wrap the caller's callbacks so that the caller receives this outer holder,
     * not the inner one; the apply block sets text styles and sizes once per cell.
     */
    private val feedGridViewHolder: FeedGridViewHolder = createFeedGridViewHolder(tagLayout, true) {
        onClick { v ->
            onViewClick(this@ChannelFeedGridViewHolder, v)
        }
        onNotLikeClicked { v ->
            onNotLikeClicked(this@ChannelFeedGridViewHolder, v)
        }
    }.apply {
        applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
        applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
        rightCornerText.textSize = 11f
        leftCornerTextAbove1.textSize = 10f
        leftCornerText.textSize = 10f
    }

    override fun isNotLiked(): Boolean {
        return feedGridViewHolder.isNotLiked()
    }

    override fun onNotLike() {
        feedGridViewHolder.onNotLike()
    }

    /** A reused cell drops the not-like layer left from its last item. */
    fun recycle() {
        feedGridViewHolder.onNotLike()
    }

    /**
     * The item is bound with showNotLike false, and the index colour passed is the
     * color_black_alpha_70 resource.
     */
    override fun bindFeed(feed: LiveFeed, showBadge: Boolean) {
        val feedItem = feed.toFeedItem()
        // Badge display is driven only by showBadge.
        tagTextLayout.visibility = if (showBadge) View.VISIBLE else View.GONE
        feedGridViewHolder.bind(
            createFeedGridViewModel(feedItem, spanCount = 2),
            showNotLike = false
        )
        feedGridViewHolder.onIndexChanged(AppEnvLite.getContext().resources.getColor(com.qihoo.qchatkit.R.color.color_black_alpha_70))
    }

    /**
     * Layout to inflate for this holder; the ids looked up in the constructor must exist in it.
     */
    companion object {
        val layoutResId: Int
            get() = R.layout.a7j
    }

}
