/*
 * Mirrors DispatchAdapter for TopDispatchItem lists taken from a TopDispatchChannelModel. Two or
 * more items give Int.MAX_VALUE positions, each mapped back with position modulo the list size,
 * and clicks are reduced the same way before they reach the outer Listener. Unlike
 * DispatchAdapter, binding also hands each holder the list size.
 */
package com.bralefen.feeds.dispatch.recyclers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.feeds.R

class TopDispatchAdapter constructor(val listener: Listener) :
    RecyclerView.Adapter<TopDispatchViewHolder>() {

    interface Listener : TopDispatchViewHolder.TopDispatchFeedViewHolder.Listener

    private val feedListener =
        object : TopDispatchViewHolder.TopDispatchFeedViewHolder.Listener {
            override fun onFeedClick(
                view: View,
                dispatchFeed: TopDispatchItem.TopDispatchFeed,
                position: Int
            ) {
                // With 4 items, position 9 is reported as 9 % 4 = 1.
                listener.onFeedClick(view, dispatchFeed, position % dataSize)
            }

        }

    private var items: List<TopDispatchItem> = emptyList()
    private val dataSize get() = items.size
    /**
     * One item gives 1 and no looping; an empty channel gives 0.
     */
    override fun getItemCount(): Int {
        // 返回 Int.MAX_VALUE 模拟无限轮播
        return if (dataSize > 1) Int.MAX_VALUE else dataSize
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position % dataSize]) {
            is TopDispatchItem.TopDispatchFeed -> 1
        }
    }

    /**
     * Only the channel's feeds are kept; the full change notice covers the count jumping between
     * 0, 1 and Int.MAX_VALUE.
     */
    fun setChannel(model: TopDispatchChannelModel) {
        this.items = model.feeds
        notifyDataSetChanged()
    }

    /**
     * Binds by position modulo the list size, so with 4 items position 10 shows item 2.
     */
    override fun onBindViewHolder(holder: TopDispatchViewHolder, position: Int) {
        val item = items[position % dataSize]
        when (holder) {
            is TopDispatchViewHolder.TopDispatchFeedViewHolder ->
                when (item) {
                    is TopDispatchItem.TopDispatchFeed -> holder.bind(item, dataSize)
                }
        }
    }

    /**
     * Both branches build the same holder from the same layout, since 1 is the only view type
     * produced.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopDispatchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TopDispatchViewHolder.TopDispatchFeedViewHolder(
                (inflater.inflate(
                    R.layout.item_top_dispatch_feed,
                    parent,
                    false
                ) as ConstraintLayout).apply {
                    val container = findViewById<RelativeLayout>(R.id.container)
                }, feedListener
            )

            else -> TopDispatchViewHolder.TopDispatchFeedViewHolder(
                (inflater.inflate(
                    R.layout.item_top_dispatch_feed,
                    parent,
                    false
                ) as ConstraintLayout).apply {
                    val container = findViewById<RelativeLayout>(R.id.container)
                }, feedListener
            )
        }
    }
}
