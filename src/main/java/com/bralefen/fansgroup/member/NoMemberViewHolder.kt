/*
 * Plain holder that wraps the empty-state view shown when no members remain.
 */
package com.bralefen.fansgroup.member

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

class NoMemberViewHolder(itemView: View) : FeedViewHolder(itemView)
