/*
 * Reuses the header view for a RecommendTitle with the action always hidden; any other item type
 * leaves the view unchanged.
 */
package com.bralefen.live.guesslike

class RecommendViewHolder(
    myFollowTitleView: MyFollowTitleView
) : HotViewHolder(myFollowTitleView) {

    private val titleView = myFollowTitleView

    override fun bindFeed(item: LiveGuessLikeItem, refresh: Boolean) {
        if (item !is RecommendTitle) return
        titleView.bind(item.title, false)
    }

}
