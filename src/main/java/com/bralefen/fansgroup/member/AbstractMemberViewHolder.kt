/*
 * Sealed root of the member list's view holders, so its subclasses form a closed set.
 */
package com.bralefen.fansgroup.member

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

sealed class AbstractMemberViewHolder(itemView: View) : FeedViewHolder(itemView)
