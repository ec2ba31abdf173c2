/*
 * Common base type for the nearby list's view holders, built on FeedViewHolder.
 */
package com.bralefen.nearby.dynamic

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class SealedNearbyDynamicViewHolder(view: View) : FeedViewHolder(view)
