/*
 * Base class for city rows. bind stores the adapter's Listener before calling the subclass's
 * bindItem, so subclasses can use listener while binding and on later clicks.
 */
package com.bralefen.home.channels.city

import android.view.View
import com.bralefen.home.channels.city.CityChannelAdapter.Listener
import com.bralefen.main.feed.FeedViewHolder

sealed class CityChannelViewHolder(view: View): FeedViewHolder(view) {

    var listener: Listener? = null
        private set

    fun bind(item: CityListItem, listener: Listener) {
        this.listener = listener
        bindItem(item)
    }

    protected abstract fun bindItem(item: CityListItem)
}
