/*
 * Holds a tiles view that draws a TilesItem's tile list and layout under the holder's title,
 * stretched across the full row width.
 */
package com.bralefen.staggeredfeed

import com.bralefen.feeds.tiles.StaggeredTilesView

class StaggeredTilesViewHolder(private val tilesView: StaggeredTilesView, private var title: String?) : AbstractStaggeredViewHolder(tilesView) {
    fun bindItem(tilesItem: TilesItem) {
        tilesView.bindTiles(tilesItem.tileList, tilesItem.layout, title)
        makeFullSpan(tilesView)
    }

    override fun refresh() {
    }
}
