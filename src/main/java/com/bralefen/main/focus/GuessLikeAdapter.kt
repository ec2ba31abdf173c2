/*
 * Adapter for the guess-like list that shows each item as a live-feed row and reports display
 * statistics under the guess-like fragment's page tag. The tag is registered when the adapter is
 * built, and the router is refreshed on each item replacement. As rows attach and detach, their
 * feed's tjdot is reported as shown or hidden. A row click hands every non-null live feed in the
 * current list to the watch pager under the same tag.
 */
package com.bralefen.main.focus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.main.statistic2.DisplayStatisticRouter

class GuessLikeAdapter(private val listener: GuessLikeAdapter.Listener, loadingClickListener: AdapterLoadingView.Listener, context: Context) : ListAdapter<GuessLikeItem>(loadingClickListener, context) {

    private val statisticRouter = DisplayStatisticRouter

    init {
        // Registration runs once per adapter, before any refresh or shown and hidden reports for
        // this tag.
        statisticRouter.register(GuessLikeFragment.getPageTag(), true)
    }


    interface Listener : GuessLivesViewHolder.Listener {

    }

    override fun replaceItems(items: List<GuessLikeItem>?) {
        super.replaceItems(items)
        // The refresh runs after the superclass has taken the new items.
        statisticRouter.refresh(GuessLikeFragment.getPageTag())
    }

    /**
     * The clicked view and position are not read, so the pager always gets the whole list, e.g.
     * items with feeds A, null, B yield [A, B].
     */
    private val itemClickListener = object : Listener {
        override fun onItemClick(view: View, position: Int) {
            // Hand all live feeds of the list to the watch pager
            val list = ArrayList<LiveFeed>()
            for (it in items) {
                val liveFeed = it.feed
                if (liveFeed != null) {
                    list.add(liveFeed)
                }
            }

            WatchesPagerManager.getInstance().putFeeds(GuessLikeFragment.getPageTag(), list)
        }

    }


    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        val tjdot = getFeedTjdot(holder)
        if (tjdot!= null){
            statisticRouter.onItemShown(GuessLikeFragment.getPageTag(), tjdot)
        }
    }




    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val tjdot = getFeedTjdot(holder)
        if (tjdot!= null){
            statisticRouter.onItemHidden(GuessLikeFragment.getPageTag(), tjdot)
        }
    }

    /**
     * Yields null for holders of another type or items without a feed, so attach and detach then
     * report nothing.
     */
    private fun getFeedTjdot(holder: FeedViewHolder): String? =
        (holder as? GuessLikeViewHolder)?.item?.feed?.tjdot


    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)

    }

    override fun getItemType(position: Int): Int {
        // The when must cover every GuessLikeItem subtype; Lives is the one matched, so each
        // position maps to TYPE_FEED.
        return when (items[position]) {
            is GuessLikeItem.Lives -> TYPE_FEED
        }
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is GuessLikeItem.Lives -> {
                (holder as? GuessLivesViewHolder)?.bind(item)
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type, known or not, gets a live-feed holder wired to the shared click listener.
        return when (viewType) {
            TYPE_FEED -> GuessLivesViewHolder.create(
                parent,
                itemClickListener
            )
            else -> GuessLivesViewHolder.create(parent, itemClickListener)
        }
    }

    companion object {
        const val TYPE_FEED = 1
    }
}
