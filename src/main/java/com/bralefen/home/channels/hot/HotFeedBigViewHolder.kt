package com.bralefen.home.channels.hot

import android.view.View

/**
 * A hot live shown big (HotBigFeedGrid); a tap on it is handed to onClick.
 */
class HotFeedBigViewHolder(
    val bigView: HotFeedBigGridView,
    onClick: HotFeedBigViewHolder.(View) -> Unit
) : HotViewHolder(bigView) {

    init {
        bigView.setListener { _, v -> onClick(v) }
    }

    override fun bind(position: Int, item: HotItem) {
        if (item !is HotBigFeedGrid) return
        bigView.bindFeed(item.liveFeed)
    }
}
