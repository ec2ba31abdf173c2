/*
 * Binds a plaques feed item into a full-span tiles view, with two padding variants.
 * bindWithPadding sets a 9dp top padding only for position 0 and then binds. bindWithSpacing calls
 * bindWithPadding and then overwrites that padding.
 */
package com.bralefen.staggeredfeed.sub.audio

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.feed.PlaquesFeed
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.utils.DisplayUtils

class PlaquesFeedViewHolder(private val tilesView: StaggeredTilesView, val firstButtonName: String?) : AudioFeedViewHolder<PlaquesFeed>(tilesView) {
    override fun bind(item: PlaquesFeed) {
        item.tileWrapperBean?.apply {
            tilesView.bindTiles(tilesList, layout, firstButtonName)
        }
        makeFullSpan(tilesView)

    }

    fun bindWithPadding(item: PlaquesFeed, position: Int) {
        val paddingTop = if(position == 0) DisplayUtils.dpToPx(9f) else 0
        // Padding is applied only when the tiles view is a ConstraintLayout.
        if (tilesView is ConstraintLayout) {
            tilesView.setPadding(0, paddingTop, 0, 0)
        }
        bind(item)
    }

    fun bindWithSpacing(item :PlaquesFeed, spacing: Int) {
        // spacing is passed as the position. Spacing 0 first gets 9dp top padding, which is then
        // replaced by 0 top and 3dp bottom. Any other value gets 3dp top and 3dp bottom.
        bindWithPadding(item, spacing)
        val padding = DisplayUtils.dpToPx(3f)
        if (tilesView is ConstraintLayout) {
            if(spacing == 0) {
                tilesView.setPadding(0, 0, 0, padding)
            } else {
                tilesView.setPadding(0, padding, 0, padding)
            }
        }
    }
}
