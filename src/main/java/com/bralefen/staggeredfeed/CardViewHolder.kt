/*
 * Shows a banner carousel as one staggered feed cell. Construction wraps the item view in a
 * BannerViewHolder whose exposure callback passes the item and position to the adapter listener's
 * onBannerClick. bind then turns a Cards value into banner items for that holder.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.main.explore.activity.ActivityView

class CardViewHolder(private val view: View, staggerListener: StaggeredAdapterListener) : AbstractStaggeredViewHolder(view) {
    private val bannerViewHolder: BannerViewHolder

    fun getBannerViewHolder(): BannerViewHolder {
        return bannerViewHolder
    }

    init {
        bannerViewHolder = create(view, object : BannerViewHolder.Exposure {
            override fun onExposure(item: BannerItem, position: Int) {
                staggerListener.onBannerClick(item, position)
            }

        })
    }

    override fun refresh() {
    }
    
    private var listener: com.bralefen.main.explore.activity.ActivityView.Listener? = null

    /**
     * Stores the listener, converts cardList with its page through toBannerItems, replaces the
     * banner items, then passes the view to makeFullSpan.
     */
    fun bind(cards: Cards, listener: com.bralefen.main.explore.activity.ActivityView.Listener) {
        this.listener = listener
        val list = toBannerItems(cards.cardList, cards.page)
        getBannerViewHolder().setItems(list)
        makeFullSpan(view)
    }

    companion object{
        val layoutId :Int
        init {
            layoutId = R.layout.item_staggered_card
        }
    }
}
