/*
 * Merges the listeners of all staggered item holders and adds banner clicks, so one object can
 * serve every holder type.
 */
package com.bralefen.staggeredfeed

import com.bralefen.feeds.banner.BannerItem
import com.bralefen.main.explore.activity.ActivityView

interface StaggeredAdapterListener
    : StaggeredFeedViewHolder.StaggeredFeedListener,
        StaggeredActivityViewHolder.StaggeredActivityListener,
        ActivityView.Listener,
        StaggeredDispatchFeedViewHolder.Listener,
        TopCarouselFeedViewHolder.Listener {
    fun onBannerClick(bannerItem: BannerItem, position: Int)
}
