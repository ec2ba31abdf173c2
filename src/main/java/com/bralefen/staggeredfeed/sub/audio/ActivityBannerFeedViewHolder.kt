/*
 * Holder that shows an ActivityBannerFeed as a full-width banner carousel. A BannerViewHolder is
 * created once over the root view, and its exposure callback is forwarded to the optional
 * listener. On every bind, the row is stretched across all columns, the feed's cards are converted
 * into banner items and the list is handed to the banner holder.
 */
package com.bralefen.staggeredfeed.sub.audio

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.toBannerItems

class ActivityBannerFeedViewHolder(private val rootView: ConstraintLayout, val listener: LiveFeedViewHolder.Listener?) : AudioFeedViewHolder<ActivityBannerFeed>(rootView) {
    val bannerViewHolder: BannerViewHolder = create(rootView, object: BannerViewHolder.Exposure{
        override fun onExposure(item: BannerItem, position: Int) {
            listener?.onBannerClick(item, position)
        }
    })

    override fun bind(item: ActivityBannerFeed) {
        makeFullSpan(rootView)
        // The banner source constant is passed along with the cards, so every converted item is
        // built for that source.
        val dataList = toBannerItems(item.cards, AdConstant.BANNER_SOURCE)
        bannerViewHolder.setItems(dataList)
    }

    companion object {
        val layoutId = R.layout.item_activity_banner_feed
    }
}
