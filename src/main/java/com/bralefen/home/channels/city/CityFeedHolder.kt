/*
 * Row holder for a live feed tile. The feed grid view holder is built once, with city text styling
 * and a click handler that reports the tapped view and this row's adapter position through the
 * listener stored by bind. bindItem builds a two-column city view model from the wrapped feed item
 * and binds it.
 */
package com.bralefen.home.channels.city

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.home.R
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class CityFeedHolder(private val constraintLayout: ConstraintLayout) : CityChannelViewHolder(constraintLayout) {
    companion object {
        val layoutId = R.layout.u
    }

    private val feedViewHolder = createFeedGridViewHolder(constraintLayout) {
        onClick { listener?.onFeedClick(it, adapterPosition) }
    }.apply {
        applyTextStyle(rightCornerText, ShowConfig.CITY_SHOWCONFIG)
        applyCityLayout(leftCornerTextAbove1, ShowConfig.CITY_SHOWCONFIG)
    }

    override fun bindItem(item: CityListItem) {
        (item as? CityFeed)?.run {
            baseFeedItem?.let {
                val vm = createFeedGridViewModel(it, showConfig = ShowConfig.CITY_SHOWCONFIG, spanCount = 2)
                // If no view model is produced, the previous binding stays in place on this
                // recycled row.
                vm?.let { feedViewHolder.bind(it, false) }
            }
        }
    }
}
