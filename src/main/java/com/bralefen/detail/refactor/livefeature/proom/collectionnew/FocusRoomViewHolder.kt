package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * The holder type of the followed-rooms list's own rows (live, recommend, headline, divider): the
 * list's adapter creates them as feed holders and binds each by its subtype, so it adds no members.
 */
open class FocusRoomViewHolder(view: View) : FeedViewHolder(view)
