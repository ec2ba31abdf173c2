package com.bralefen.main.nearby.people

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * A holder of the nearby people list; rows with data bind it here.
 */
abstract class AbstractPeopleViewHolder(view: View) : FeedViewHolder(view) {
    open fun bind(people: SealedNearbyPeople, holder: FeedViewHolder) {
    }
}
