package com.bralefen.main.nearby

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedBeanHelper
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.AdapterUtils
import com.bralefen.nearby.live.NearbyGridLiveListener
import com.bralefen.nearby.live.NearbyGridLiveViewHolder
import com.bralefen.nearby.live.views.NearbyGridView

/**
 * The nearby live list: a live feed is a grid cell (one of three columns), any other feed its
 * linear card across the row. A tap on a cell's cover goes to Listener.onFeedClicked.
 */
class NearbyLiveFeedsAdapter(
    loadingListener: AdapterLoadingView.Listener?,
    private val stateManager: LinearFeedStateManager,
    private val listener: Listener,
    context: Context,
    private val tag: String
) : RecyclerListViewWrapper.RefreshAdapter<List<BaseFeed>, List<BaseFeed>>(loadingListener, context) {

    interface Listener : LinearFeedListener {
        fun onFeedClicked(view: View, feedIndex: Int)
    }

    companion object {
        /** The view type of a live feed's grid cell. */
        const val TYPE_GRID_LIVE = 2147483644
    }

    private var feeds: List<BaseFeed> = emptyList()

    /** Starts empty, with the footer loading, and the list known to the watch pager under tag. */
    fun initialize() {
        feeds = emptyList()
        hasNextPage = true
        WatchesPagerManager.getInstance().setFeeds(tag, feeds)
        notifyDataSetChanged()
    }

    /** The rows of a new data set are laid out: the watch pager pages through them. */
    fun markLayoutDone() {
        WatchesPagerManager.getInstance().setFeeds(tag, feeds)
    }

    fun getFeedAt(index: Int): BaseFeed? = feeds.getOrNull(index)

    override fun getDataCount(): Int = feeds.size

    override fun getItemType(position: Int): Int {
        val feed = feeds[position]
        return if (feed is LiveFeed) TYPE_GRID_LIVE else AdapterUtils.getItemViewType(feed)
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        if (viewType == TYPE_GRID_LIVE) {
            val gridListener = object : NearbyGridLiveListener {
                override fun onItemClick(view: View, position: Int) {
                    if (position >= 0) {
                        listener.onFeedClicked(view, position)
                    }
                }
            }
            return NearbyGridLiveViewHolder(gridListener, NearbyGridView(context), tag)
        }
        return AdapterUtils.onCreateDataViewHolder(context, parent, viewType, listener)
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        val feed = feeds[position]
        if (holder is NearbyGridLiveViewHolder && feed is LiveFeed) {
            holder.bindFeed(feed, 0.0)
        } else {
            AdapterUtils.onBindDataViewHolder(feed, holder, stateManager.getState(position), LinearShowConfig.DEFAULT)
        }
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        stateManager.onViewRecycled(holder)
        super.onViewRecycled(holder)
    }

    override fun prependHeaderData(list: List<BaseFeed>?) {
        // A refresh replaces the rows.
        if (list != null) {
            feeds = list
            notifyDataSetChanged()
        }
    }

    override fun appendFooterData(list: List<BaseFeed>?) {
        if (list != null && list.isNotEmpty()) {
            val oldList = ArrayList(feeds)
            val newList = ArrayList(list)
            FeedBeanHelper.removeDuplicates(oldList, newList)
            val start = oldList.size
            val count = newList.size
            if (count > 0) {
                oldList.addAll(newList)
                feeds = oldList
                notifyItemRangeInserted(start, count)
            }
        }
        WatchesPagerManager.getInstance().setFeeds(tag, feeds)
    }
}
