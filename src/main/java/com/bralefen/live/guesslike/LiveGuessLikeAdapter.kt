/*
 * Feeds a RecyclerView with one flat list: a block of followed feeds at the top and a section of
 * recommended feeds below it. prependHeaderData rebuilds the whole list from a loader result.
 * refreshMyFollowSection swaps the followed block for the next group of up to four.
 * appendFooterData adds more recommended feeds and skips duplicates. Every count, type and bind
 * call reads items, so each change to it is followed by a notify call, and clicks and
 * attach/detach events go out by position through the two listener interfaces.
 */
package com.bralefen.live.guesslike

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.utils.LivingLog

class LiveGuessLikeAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    val listener: Listener,
    private val viewAppearListener: ViewAppearListener,
) : RecyclerListViewWrapper.RefreshAdapter<LiveGuessLikeDataLoader.LiveFeedDataWithFollow, List<LiveFeed>>(
    loadingClickListener,
    context
) {

    /**
     * Tapping next on the follow title moves to the next block and redraws the list.
     */
    private val followTitleListener = object : MyFollowTitleView.Listener {
        override fun onNextClick() {
            refreshMyFollowSection(true)
        }
    }

    /**
     * Every followed feed from the last header load, already labelled and ranked from 1; the
     * visible block is cut from this list.
     */
    val myFollowFeeds = ArrayList<LiveFeed>()
    var followTitle = ""
        private set
    var secondSourceName = ""
    /**
     * Last rank given to a recommended feed, so feeds appended later keep numbering on from it.
     */
    var rankCounter = 0
    /**
     * Index in myFollowFeeds of the next followed feed to show; it wraps back to 0 after the last
     * block.
     */
    var showIndex = 0

    /**
     * The follow block now inside items (a title plus its grids), kept so it can be taken out
     * before the next block goes in.
     */
    val myFollowItems = ArrayList<LiveGuessLikeItem>()
    val items = ArrayList<LiveGuessLikeItem>()

    var selectedRelateId: String? = null
        private set

    /**
     * These codes are the values createItemHolder switches on, so the two must stay in step.
     */
    fun viewTypeOf(hotItem: LiveGuessLikeItem): Int {
        return when (hotItem) {
            is LikeFeedGrid -> 2
            is MyFollowTitle -> 3
            is RecommendTitle -> 4
        }
    }

    fun getData(): List<LiveGuessLikeItem> {
        return items
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun getItemType(position: Int): Int {
        return viewTypeOf(items[position])
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = items[position]
        val myselectedId: Boolean
        val feed = (item as? LikeFeedGrid)?.liveFeed
        // A grid is drawn as selected when its feed relateid equals selectedRelateId; exposure is
        // reported on every bind of an allowed feed, so rebinding reports again.
        if (item is LikeFeedGrid && feed != null) {
            myselectedId = selectedRelateId == feed.relateid
            if (feed.isAllowReport) {
                feed.reportExposure()
                feed.reportLiveFeedExposure()
            }
        } else {
            myselectedId = false
        }
        (holder as? HotViewHolder)?.bindFeed(item, myselectedId)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> {
                // adapterPosition can be -1 or stale once the item has gone, so both click
                // callbacks check it against items before using it.
                HotFeedGridViewHolder(
                    inflater.inflate(HotFeedGridViewHolder.layoutId, parent, false),
                    onViewClick = { holder, view ->
                        val pos = holder.adapterPosition
                        if (pos >= 0 && pos < items.size) {
                            this@LiveGuessLikeAdapter.listener.onItemActionClick(view, pos, items[pos])
                        }
                    },
                    onNotLikeClicked = { holder, view ->
                        val pos = holder.adapterPosition
                        if (pos >= 0 && pos < items.size) {
                            this@LiveGuessLikeAdapter.listener.onItemClick(view, pos)
                        }
                    }
                )
            }

            // Follow titles get the shared listener so their next button rotates the block;
            // recommend titles use the same view with no listener.
            3 -> MyFollowViewHolder(MyFollowTitleView(parent.context), followTitleListener)
            4 -> RecommendViewHolder(MyFollowTitleView(parent.context))

            else -> FeedViewHolder(TextView(parent.context))
        }
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The position may be -1 when the holder no longer maps to an item, and the listener
        // receives it as it is.
        viewAppearListener.onViewDisappear(holder.adapterPosition)
        LivingLog.log(
            "LiveGuessLikeAdapter",
            "onViewDetachedFromWindow ${holder.adapterPosition}"
        )
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAppearListener.onViewAppear(holder.adapterPosition)
        LivingLog.log(
            "LiveGuessLikeAdapter",
            "onViewAttachedToWindow ${holder.adapterPosition}"
        )
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        (holder as? HotFeedGridViewHolder)?.onRecycled()
    }

    override fun prependHeaderData(data: LiveGuessLikeDataLoader.LiveFeedDataWithFollow?) {
        // A null result leaves the current list unchanged.
        data ?: return

        // Each header load starts all sections and the follow rotation from scratch.
        items.clear()
        myFollowFeeds.clear()
        myFollowItems.clear()
        showIndex = 0

        val followData = data.followData

        followTitle = followData?.title ?: "我的关注"
        followData?.list?.forEachIndexed { i, feed ->
            feed.firstSource = "更多直播"
            feed.secondSource = followTitle
            feed.rankNum = i + 1
            myFollowFeeds.add(feed)
        }
        // No notify here, because the single notifyDataSetChanged at the end covers both sections.
        refreshMyFollowSection(false)

        val guessData = data.guessLikeData
        // The title and grids are added only when there is at least one feed; afterwards
        // rankCounter holds the last rank, for example 8 after eight feeds.
        if (guessData != null && !guessData.feeds.isNullOrEmpty()) {
            secondSourceName = guessData.title ?: "精彩推荐"

            items.add(RecommendTitle(secondSourceName))
            guessData.feeds.forEachIndexed { index, feed ->
                feed.firstSource = "更多直播"
                feed.secondSource = secondSourceName
                feed.rankNum = index + 1
                rankCounter = feed.rankNum
                items.add(LikeFeedGrid(false, feed, secondSourceName))
            }
        }
        notifyDataSetChanged()
    }

    // Shows the next block of up to four followed feeds, starting over after the last block.
    fun refreshMyFollowSection(hasChange: Boolean) {
        // Example with six followed feeds: starting at showIndex 0, the block is feeds 0-3 and
        // showIndex becomes 4. The next call shows feeds 4-5 and showIndex reaches 6; end then
        // equals the size, so showIndex resets to 0.
        if (myFollowFeeds.isNotEmpty()) {
            val begin = showIndex
            val s = myFollowFeeds.size
            val end = (begin + 4).let { if (it > s) s else it }
            // The old block is removed by equality and the new one goes in at position 0, which
            // keeps the follow block ahead of the recommended items.
            items.removeAll(myFollowItems)
            myFollowItems.clear()
            // The second argument tells the title whether there are more than four feeds, that is,
            // more than one block.
            myFollowItems.add(MyFollowTitle(followTitle, s > 4))
            myFollowFeeds.forEachIndexed { index, feed ->
                if (index in showIndex until end) {
                    myFollowItems.add(LikeFeedGrid(true, feed, followTitle))
                    showIndex++
                }
            }
            items.addAll(0, myFollowItems)
            if (end >= s) {
                showIndex = 0
            }
        }
        // Only the button path redraws here; a header load sends its own notify once.
        if (hasChange) {
            notifyDataSetChanged()
        }
    }

    override fun appendFooterData(data: List<LiveFeed>?) {
        val list = toGridItems(data)
        data ?: return
        val start = items.size
        // When the list is empty, the batch is added as it is, with no duplicate check and no
        // relabelling or ranking.
        val count = if (items.isEmpty()) {
            items.addAll(list)
            list.size
        } else {
            val toAdd = mutableListOf<LiveGuessLikeItem>()
            list.forEach { toInc ->
                if (toInc !is LikeFeedGrid) {
                    return
                }
                // A feed is dropped if its listId already appears among the grids in items; feeds
                // within the same batch are not compared with each other.
                val exists = items.any { incomingItem ->
                    incomingItem is LikeFeedGrid && incomingItem.liveFeed.listId == toInc.liveFeed.listId
                }
                if (!exists) {
                    toInc.liveFeed.firstSource = "更多直播"
                    toInc.liveFeed.secondSource = secondSourceName
                    // Ranks carry on from earlier items: with rankCounter at 10, the next two new
                    // feeds get 11 and 12.
                    toInc.liveFeed.rankNum = ++rankCounter
                    toAdd.add(toInc)
                }
            }
            items.addAll(toAdd)
            toAdd.size
        }
        // The inserted range starts at the old size and covers only the items actually added.
        notifyItemRangeInserted(start, count)
    }

    /**
     * Wraps each feed as a non-follow grid under the current secondSourceName; a null list gives
     * an empty list.
     */
    private fun toGridItems(list: List<LiveFeed>?): List<LiveGuessLikeItem> {
        val feeds = mutableListOf<LiveGuessLikeItem>()
        list?.forEachIndexed { _, s ->
            val item = LikeFeedGrid(false, s, secondSourceName)
            feeds.add(item)
        }
        return feeds
    }


    /**
     * onItemActionClick comes from a grid's view click and onItemClick from its not-like click.
     */
    interface Listener {
        fun onItemClick(view: View, position: Int)
        fun onItemActionClick(view: View, position: Int, item: LiveGuessLikeItem)
    }

    interface ViewAppearListener {
        fun onViewDisappear(position: Int)
        fun onViewAppear(position: Int)
    }

}
