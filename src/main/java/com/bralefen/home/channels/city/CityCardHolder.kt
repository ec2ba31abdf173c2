/*
 * Row holder that shows a CityCard as a banner. bindItem converts the card list, tagged with the
 * page, into banner items and sets them on the banner view holder. It then calls makeFullSpan on
 * the row view.
 */
package com.bralefen.home.channels.city

import android.view.View
import com.bralefen.home.channels.city.CityChannelAdapter.Listener
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.home.R
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.toBannerItems

class CityCardHolder(private val view: View, listener: Listener) : CityChannelViewHolder(view) {
    companion object {
        val layoutId = R.layout.d
    }

    /**
     * The banner's exposure callback is forwarded to the adapter listener's onBannerClick with the
     * exposed item and its position.
     */
    val bannerViewHolder = create(view, object : BannerViewHolder.Exposure {
        override fun onExposure(item: BannerItem, position: Int) {
            listener.onBannerClick(item, position)
        }
    })

    /**
     * An item that is not a CityCard leaves the banner's previous items in place, but makeFullSpan
     * is still applied.
     */
    override fun bindItem(item: CityListItem) {
        (item as? CityCard)?.run {
            bannerViewHolder.setItems(toBannerItems(cards.cardList, page))
        }
        makeFullSpan(view)
    }
}
