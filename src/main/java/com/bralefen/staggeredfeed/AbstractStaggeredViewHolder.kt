/*
 * Base for staggered-feed holders, each of which must be able to redraw itself through refresh().
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

abstract class AbstractStaggeredViewHolder(itemView: View) : FeedViewHolder(itemView) {
    abstract fun refresh()
}
