package com.bralefen.feeds

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The adapter of a linear feed list (watched lists, followed rooms, nearby dynamics): one row per
 * item, its view made and bound by FeedsAdapterUtils from the item's feed, state and show config.
 * A refresh replaces the rows, a next page is appended.
 */
open class LinearFeedAdapter<T : IGetFeed>(loadingListener: AdapterLoadingView.Listener, context: Context) :
    RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>(loadingListener, context) {

    private var items: List<T> = emptyList()

    /** The listeners the list's cards get (set by the list's fragment); none when null. */
    var listenerWrapper: LinearFeedListenerWrapper? = null

    fun getItemFeeds(): List<T> = items

    override fun getDataCount(): Int = items.size

    override fun getItemType(position: Int): Int = getItemViewType(items[position])

    /**
     * The view type FeedsAdapterUtils gives the row's feed; 7 (no view) for a row without one.
     */
    open fun getItemViewType(feed: T): Int {
        val linearFeed = feed.getFeed() ?: return 7
        return FeedsAdapterUtils.resolveViewType(linearFeed.baseFeed)
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        onBindFeedViewHolder(holder, position)
    }

    protected open fun onBindFeedViewHolder(holder: FeedViewHolder, position: Int) {
        val linearFeed = items[position].getFeed() ?: return
        FeedsAdapterUtils.bindFeed(linearFeed.baseFeed, holder, position, linearFeed.state, linearFeed.config)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder = onCreateFeedViewHolder(parent, viewType)

    protected open fun onCreateFeedViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return FeedsAdapterUtils.createViewHolder(context, parent, viewType, listenerWrapper) ?: FeedViewHolder(View(context))
    }

    override fun prependHeaderData(data: List<T>?) {
        data ?: return
        items = data
        notifyDataSetChanged()
        onItemsSet(data)
    }

    override fun appendFooterData(data: List<T>?) {
        if (data.isNullOrEmpty()) return
        val start = items.size
        items = items + data
        notifyItemRangeInserted(start, data.size)
        onItemsAdded(data)
    }

    protected open fun onItemsSet(items: List<T>?) {
    }

    protected open fun onItemsAdded(items: List<T>?) {
    }

    /**
     * Shows a vote's new counts on its row (a forward's row too) and closes its voting.
     */
    fun updateVoteResult(voteResult: VoteResult) {
        items.forEachIndexed { index, item ->
            val feed = item.getFeed()?.baseFeed ?: return@forEachIndexed
            if (TextUtils.equals(voteResult.voteid, feed.relateid)) {
                val vote = (if (feed is ForwardFeed) feed.realFeed else feed) as? VoteFeed ?: return
                vote.options = voteResult.options
                vote.people = voteResult.people
                vote.canvote = false
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Rebinds the rows of the voice feed whose play state changed.
     */
    fun updateVoiceFeed(voiceFeed: BaseFocusFeed) {
        items.forEachIndexed { index, item ->
            if (TextUtils.equals(item.getFeed()?.baseFeed?.relateid, voiceFeed.relateid)) {
                notifyItemChanged(index)
            }
        }
    }
}
