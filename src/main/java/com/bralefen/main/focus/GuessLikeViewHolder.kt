/*
 * Base holder exposing the bound guess-like item to whoever reads the list.
 */
package com.bralefen.main.focus

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class GuessLikeViewHolder(itemView: View) : FeedViewHolder(itemView) {
    abstract val item: GuessLikeItem?
}
