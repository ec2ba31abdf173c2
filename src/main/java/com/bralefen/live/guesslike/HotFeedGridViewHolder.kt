/*
 * Shows one guess-like live feed as a grid cell by wrapping a FeedGridViewHolder built over the
 * content container. Construction wires the two click callbacks to that wrapped holder and
 * restyles its corner texts. bindFeed then turns the item's live feed into a grid model and binds
 * it. Not-like state lives in the wrapped holder, so onNotLike, isNotLiked and onRecycled all
 * delegate to it.
 */
package com.bralefen.live.guesslike

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.NotLikeInterface
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.toFeedItem
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.kailintv.xiaotuailiao.R

class HotFeedGridViewHolder(parent: View, onViewClick: (HotFeedGridViewHolder, View) -> Unit, onNotLikeClicked: (HotFeedGridViewHolder, View) -> Unit) : HotViewHolder(parent), NotLikeInterface {
    private val contentView: ConstraintLayout = parent.findViewById(com.qihoo.qchatkit.R.id.content_container)
    private val feedGridViewHolder: FeedGridViewHolder
    private val dislikeView: View = parent.findViewById(R.id.abh)

    init {
        // The callbacks pass on this outer holder rather than the wrapped one, along with the view
        // they receive.
        feedGridViewHolder = createFeedGridViewHolder(contentView, true) {
            onClick {
                onViewClick.invoke(this@HotFeedGridViewHolder, it)
            }
            onNotLikeClicked {
                onNotLikeClicked.invoke(this@HotFeedGridViewHolder, it)
            }
        }.apply {
            applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
            applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
            // These sizes are set after the two style helpers run, so they override any size those
            // helpers apply.
            rightCornerText.textSize = 11f
            leftCornerTextAbove1.textSize = 10f
            leftCornerText.textSize = 10f
        }
    }

    override fun onNotLike() {
        feedGridViewHolder.onNotLike()
    }

    override fun isNotLiked(): Boolean {
        return feedGridViewHolder.isNotLiked()
    }

    /** A reused cell drops the not-like layer left from its last item. */
    fun onRecycled() {
        feedGridViewHolder.onNotLike()
    }

    override fun bindFeed(feed: LiveGuessLikeItem, showDislike: Boolean) {
        // Only LikeFeedGrid is accepted; any other LiveGuessLikeItem fails this cast with a
        // ClassCastException.
        val hotItem = feed as LikeFeedGrid
        val item = hotItem.liveFeed.toFeedItem()
        dislikeView.visibility = if (showDislike) View.VISIBLE else View.GONE
        val model = createFeedGridViewModel(item, spanCount = 2)
        // The model is bound with leftCornerTextAbove cleared, so that line stays empty in this
        // cell whatever the feed carries.
        feedGridViewHolder.bind(model.copy(leftCornerTextAbove = null), false)
        feedGridViewHolder.onIndexChanged(AppEnvLite.getContext().resources.getColor(com.qihoo.qchatkit.R.color.color_black_alpha_70))
    }

    companion object {
        val layoutId = R.layout.a7j
    }
}
