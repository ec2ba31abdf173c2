/*
 * Binds a MyFollowTitle into the header view, showing its refresh action as the item says and
 * attaching the refresh listener; any other item type is ignored.
 */
package com.bralefen.live.guesslike

class MyFollowViewHolder(
    myFollowTitleView: MyFollowTitleView,
    private val refreshListener: MyFollowTitleView.Listener
) : HotViewHolder(myFollowTitleView) {

    private val titleView = myFollowTitleView

    override fun bindFeed(item: LiveGuessLikeItem, refresh: Boolean) {
        if (item !is MyFollowTitle) return
        titleView.bind(item.title, item.showRefresh)
        titleView.setListener(refreshListener)
    }

}
