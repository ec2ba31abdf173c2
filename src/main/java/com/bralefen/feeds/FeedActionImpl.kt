package com.bralefen.feeds

import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.DefaultBannerViewBuilder
import com.bralefen.feeds.grid.FeedGridViewHolder

object FeedActionImpl {

    /**
     * The block runs against the one shared DefaultBannerViewBuilder, not a fresh builder.
     */
    fun configureBanner(bannerFun: BannerViewHolder.AbstractBuilder.() -> Unit) =
        DefaultBannerViewBuilder.bannerFun()

    fun configureFeedGrid(feedGridFun: FeedGridViewHolder.AbstractBuilder.() -> Unit) =
        FeedGridViewHolder.DefaultBuilder.feedGridFun()
}
