package com.bralefen.home.channels.city

import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.staggeredfeed.makeFullSpan

/**
 * The tiles row at the top of the city channel.
 */
class CityTilesViewHolder(private val tilesView: StaggeredTilesView, private val filter: String?) : CityChannelViewHolder(tilesView) {

    override fun bindItem(item: CityListItem) {
        (item as? TilesItem)?.let { tilesView.bindTiles(it.tileList, it.layout, filter) }
        makeFullSpan(tilesView)
    }
}
