/*
 * Adapter for a list of live feeds shown as grid cells, with one feed marked by its relate id.
 * Setting relateId rebinds the rows that lose or gain the mark, and bindItem tells each row
 * whether its relateid matches. Appended pages are deduplicated by listId. Attach and detach
 * events go to ViewAppearListener, and cell callbacks reach Listener with a bounds-checked
 * position.
 */
package com.bralefen.live.guesslike

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.utils.LivingLog

private const val TAG = "LiveChannelAdapter"
private const val VIEW_TYPE_FEED_GRID = 2

class LiveChannelAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    val listener: Listener,
    private val viewAppearListener: ViewAppearListener,
) :
    ListAdapter<LiveFeed>(loadingClickListener, context) {
    private var currentRelateId: String? = null


    var relateId: String?
        get() = currentRelateId
        set(value) {
            val previousId = currentRelateId
            currentRelateId = value
            // Rows matching either the old or the new id are refreshed. For example, switching
            // from "a" to "b" rebinds every row whose relateid is "a" or "b". If both ids are
            // null, rows with a null relateid refresh.
            notifyRelateIdChanged(previousId)
        }

    fun getData(): List<LiveFeed> = items

    private fun notifyRelateIdChanged(changedId: String?) {
        items.forEachIndexed { index,t ->
            if(t.relateid == changedId || t.relateid ==relateId){
                notifyItemChanged(index)
            }
        }
    }

    override fun appendItems(list: List<LiveFeed>?) {
        if (list == null) return
        val insertStartIndex = items.size
        var insertCount = 0
        // The first batch into an empty list is taken whole, without checking for repeated
        // listIds.
        if(items.isEmpty()){
            items += list
            insertCount = list.size
        }else {
            //去重
            val items = mutableListOf<LiveFeed>()
            list.forEach { feed ->
                if (this.items.find { it.listId.equals(feed.listId) } == null) {
                    items.add(feed)
                    insertCount++
                }
            }
            this.items += items
        }
        notifyItemRangeInserted(insertStartIndex, insertCount)
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition may be NO_POSITION (-1) here if the item was removed.
        viewAppearListener.onViewDetached(holder.adapterPosition)
        LivingLog.d(TAG, "onViewDetachedFromWindow ${holder.adapterPosition}")
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAppearListener.onViewAttached(holder.adapterPosition)
        LivingLog.d(TAG, "onViewAttachedToWindow ${holder.adapterPosition}")
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ChannelFeedGridViewHolder)?.let {
            it.recycle()
        }
    }

    fun getItemViewType(hotItem: LiveFeed): Int {
        // Every feed maps to the grid type, so the else branch in createItemHolder is reached only
        // for other type values.
        return VIEW_TYPE_FEED_GRID
    }

    override fun getItemType(position: Int): Int {
        return getItemViewType(items[position])
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        (holder as? ChannelViewHolder)?.let {
            it.bindFeed(items[position],currentRelateId == items[position].relateid)
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val viewHolder: FeedViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            VIEW_TYPE_FEED_GRID -> {
                // The first callback goes to onItemClickWithFeed with the feed, and the second
                // goes to onItemClick with only the position. Each one ignores events whose
                // adapterPosition falls outside items, such as NO_POSITION after a removal.
                viewHolder = ChannelFeedGridViewHolder(
                    inflater.inflate(ChannelFeedGridViewHolder.layoutResId, parent, false),
                    { holder, view ->
                        val index = holder.adapterPosition.takeIf { it in items.indices }
                            ?: return@ChannelFeedGridViewHolder
                        this@LiveChannelAdapter.listener.onItemClickWithFeed(view, index,items[index])
                    },
                    { holder, view ->
                        val index = holder.adapterPosition.takeIf { it in items.indices }
                            ?: return@ChannelFeedGridViewHolder
                        this@LiveChannelAdapter.listener.onItemClick(view, index)
                    }
                )
            }
            else -> {
                viewHolder = FeedViewHolder(TextView(parent.context))
            }
        }
        return viewHolder
    }

    interface ViewAppearListener{
        fun onViewAttached(position: Int)
        fun onViewDetached(position: Int)
    }

    interface Listener {
        fun onItemClick(view: View, position: Int)
        fun onItemClickWithFeed(view: View, position: Int, hotItem: LiveFeed)
    }

}
