package com.bralefen.feeds.live

import android.content.Context
import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.LinearCoverCardView
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/**
 * Linear feed card of a live: the room's cover with a "live" label and its audience.
 */
class LinearLiveView(context: Context) : LinearCoverCardView(context) {

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener

    fun setListener(listener: Listener?) {
        setCardListener(listener, listener)
    }

    override fun bindCover(feed: BaseFocusFeed) {
        val live = feed.getRealFeed()
        GlideImageLoader.instance.loadDefault(live.image, coverImage)
        val watching = (live as? LiveFeed)?.watching ?: 0
        val label = context.getString(R.string.feeds_live_now)
        coverLabel.text = if (watching > 0) "$label · $watching" else label
        coverTitle.visibility = GONE
    }

    companion object {
        /**
         * Lays out the cover of a card: a forward's cover sits in the forward box, inset; a feed
         * with a place on the place colour; any other on the plain colour.
         */
        @JvmStatic
        fun updateCoverLayout(coverView: View?, isForward: Boolean, hasLocation: Boolean) {
            coverView ?: return
            val inset = if (isForward) DisplayUtils.dip2px(coverView.context, 12f) else 0
            when {
                isForward -> coverView.setBackgroundResource(R.drawable.o)
                hasLocation -> coverView.setBackgroundColor(coverView.resources.getColor(R.color.e))
                else -> coverView.setBackgroundColor(coverView.resources.getColor(R.color.f))
            }
            coverView.setPadding(inset, coverView.paddingTop, inset, coverView.paddingBottom)
        }
    }
}
