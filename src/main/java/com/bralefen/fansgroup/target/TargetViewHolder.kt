/*
 * Sealed base for this package's row holders, subclassing FeedViewHolder.
 */
package com.bralefen.fansgroup.target

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class TargetViewHolder(view: View) : FeedViewHolder(view) {
}
