/*
 * Tells DiffUtil how two lists of feed wrappers relate: entries are the same item when both yield
 * a feed whose BaseFeed has an equal relateid, and have the same contents only when they are the
 * same object.
 */
package com.bralefen.feeds

import androidx.recyclerview.widget.DiffUtil
import com.bralefen.bean.feed.BaseFeed

class BaseFeedCallback<T : IGetFeed> (
    oldList: List<T>,
    newList: List<T>
) : DiffUtil.Callback() {

    private val oldItems = oldList
    private val newItems = newList

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldGetFeed = oldItems[oldItemPosition].getFeed()
        val newGetFeed = newItems[newItemPosition].getFeed()
        return if (oldGetFeed != null && newGetFeed != null) {
            (oldGetFeed.baseFeed as BaseFeed).relateid == (newGetFeed.baseFeed as BaseFeed).relateid
        } else {
            // When either side yields no feed, object identity decides sameness instead.
            areContentsTheSame(oldItemPosition, newItemPosition)
        }
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] === newItems[newItemPosition]
    }
}
