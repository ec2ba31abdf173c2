/*
 * Supplies fallback view-creation and click lambdas that first try the handlers configured on this
 * builder.
 */
package com.bralefen.feeds.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.feeds.R

//Banner默认的View构建器，未设置自定义实现时使用
object DefaultBannerViewBuilder : BannerViewHolder.AbstractBuilder() {
    /**
     * When getCreateView() gives null, inflates a layout picked by item type; attachToRoot false
     * returns the view unattached, using parent only for layout params.
     */
    val defaultCreateView = { parent: ViewGroup, item: BannerItem ->
        getCreateView()?.invoke(parent, item) ?: kotlin.run {
            when (item) {
                is BannerItemImage -> {
                    LayoutInflater.from(parent.context).inflate(R.layout.banner_item_image, parent, false)
                }
                is BannerItemSongRank -> {
                    LayoutInflater.from(parent.context).inflate(R.layout.banner_item_song_rank, parent, false)
                }
            }
        }
    }
    /**
     * With no configured click handler, the fallback block is empty, so clicks do nothing.
     */
    val defaultBannerClick =
        { view: View, item: BannerItem, pos: Int ->
            getOnBannerClick()?.invoke(view, item, pos) ?: kotlin.run {
            }
        }
}
