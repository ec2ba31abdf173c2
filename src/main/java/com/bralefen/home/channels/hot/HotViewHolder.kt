/*
 * Sealed base for hot-feed view holders; subclasses must implement bind per item.
 */
package com.bralefen.home.channels.hot

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class HotViewHolder(open val view: View) : FeedViewHolder(view) {

    abstract fun bind(position: Int, item: HotItem)

}
