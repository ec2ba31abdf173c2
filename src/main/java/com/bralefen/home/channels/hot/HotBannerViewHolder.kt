/*
 * Binds a BannerItemList row through a BannerViewHolder created on the same view. Banners are
 * converted to BannerItems tagged with AdConstant.HOT_BANNER, and each banner exposure is reported
 * to the adapter listener.
 */
package com.bralefen.home.channels.hot

import android.view.View
import com.bralefen.advertmanager.AdConstant
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.home.R
import com.bralefen.staggeredfeed.toBannerItems

class HotBannerViewHolder(view: View, listener: HotAdapter.Listener) : HotViewHolder(view) {
    companion object {
        fun getLayoutId(): Int {
            return R.layout.hot_banner
        }
    }

    val bannerViewHolder: BannerViewHolder = create(view, object : BannerViewHolder.Exposure {
        // An exposure is forwarded to listener.onBannerClick with the item and its position.
        override fun onExposure(item: BannerItem, position: Int) {
            listener.onBannerClick(item, position)
        }
    })

    override fun bind(position: Int, item: HotItem) {
        // Other HotItem types are ignored.
        if(item !is BannerItemList)
            return
        bannerViewHolder.setItems(toBannerItems(item.banners, AdConstant.HOT_BANNER))
    }
}
