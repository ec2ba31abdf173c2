/*
 * Adapts a list of DispatchItem to a looping pager. With two or more items it reports
 * Int.MAX_VALUE positions and maps each position back to an item with position modulo the list
 * size. Feed clicks come from each holder with its raw position and are reduced the same way
 * before they reach the outer Listener.
 */
package com.bralefen.feeds.dispatch.recyclers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.feeds.R

class DispatchAdapter constructor(val listener: Listener) :
    RecyclerView.Adapter<DispatchViewHolder>() {

    interface Listener : DispatchViewHolder.DispatchFeedViewHolder.Listener

    private val feedListener = object : DispatchViewHolder.DispatchFeedViewHolder.Listener {
        override fun onFeedClick(view: View, dispatchFeed: DispatchItem.DispatchFeed, position: Int) {
            // With 3 items, a click on position 7 is reported as 7 % 3 = 1.
            listener.onFeedClick(view, dispatchFeed, position % dataSize)
        }


    }

    private var items: List<DispatchItem> = emptyList()
    private val dataSize get() = items.size
    /**
     * One item gives a count of 1 and no looping; an empty list gives 0, so the pager asks for no
     * positions.
     */
    override fun getItemCount(): Int {
        // 返回 Int.MAX_VALUE 模拟无限轮播
        return if (dataSize > 1) Int.MAX_VALUE else dataSize
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position % dataSize]) {
            is DispatchItem.DispatchFeed -> 1
        }
    }

    /**
     * Replaces the whole list; a full change notice is used because the count can jump between 0,
     * 1 and Int.MAX_VALUE.
     */
    fun setItems(newList: List<DispatchItem>) {
        this.items = newList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DispatchViewHolder, position: Int) {
        val item = items[position % dataSize]
        when (holder) {
            is DispatchViewHolder.DispatchFeedViewHolder ->
                when (item) {
                    is DispatchItem.DispatchFeed -> holder.bindFeed(item)
                }
        }
    }

    /**
     * Both branches inflate the same feed layout, since 1 is the only view type produced.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DispatchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> DispatchViewHolder.DispatchFeedViewHolder(
                inflater.inflate(
                    R.layout.item_dispatch_feed,
                    parent,
                    false
                ) as ConstraintLayout, feedListener
            )

            else -> DispatchViewHolder.DispatchFeedViewHolder(
                inflater.inflate(
                    R.layout.item_dispatch_feed,
                    parent,
                    false
                ) as ConstraintLayout, feedListener
            )
        }
    }
}
