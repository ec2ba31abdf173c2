/*
 * Shows a staggered feed from one list of `StaggeredFeedItem`. `getViewType` maps each item to a
 * `ViewType` constant, `createItemHolder` builds the matching holder, and `bindItem` binds only
 * when both holder and item have the expected types. The list is replaced wholesale by
 * `setFeedList`, `prependHeaderData` and `replaceItemsSilently`, and extended by
 * `appendFooterData`. One `LiveAutoPlayController` is registered on the RecyclerView by
 * `attachRecyclerView` and handed to each top-carousel holder. Each carousel holder gets the
 * RecyclerView reference held at creation time, which is null if `attachRecyclerView` has not run
 * yet.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feed.stagged.StaggeredActivityView
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.sub.audio.LiveAutoPlayController
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.LivingLog

open class StaggeredFeedAdapter(
    val listener: StaggeredAdapterListener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val showConfig: ShowConfig,
    private val showNotLike: Boolean
): PluginedAdapter<List<StaggeredFeedItem>, List<StaggeredFeedItem>>(loadingClickListener, context) {
    /**
     * Always assigned a new list rather than mutated in place; its size is the data count.
     */
    private var items: List<StaggeredFeedItem> = mutableListOf()
    /**
     * Stays -1 until a top carousel is bound; afterwards it holds the position of the last
     * carousel bound, which `setAutoPlay` uses to rebind that row.
     */
    private var topCarouselPosition: Int = -1
    /**
     * Read only when a tiles holder is created, so changing it does not affect tiles holders that
     * already exist.
     */
    private var tilesKey: String? = null
    private var autoPlay: Boolean = true
    private var recyclerView: RecyclerView? = null

    private var autoPlayController = LiveAutoPlayController()

    /** The item's position in the list, or -1 when the list does not hold it. */
    fun positionOf(item: StaggeredFeedItem): Int = items.indexOf(item)

    /**
     * The `when` has no `else` branch, so it compiles only if these cases cover every
     * `StaggeredFeedItem` subtype. A `BaseFeedItem` maps to `FEED_TITLE` when `useBottomTitle` is
     * true and to `FEED` otherwise.
     */
    fun getViewType(item: StaggeredFeedItem): Int {
        return when (item) {
            is Cards -> ViewType.CARDS
            is TilesItem -> ViewType.TILES
            is BaseFeedItem -> if (item.useBottomTitle) ViewType.FEED_TITLE else ViewType.FEED
            is ActivityItem -> ViewType.ACTIVITY
            is SectionTitle -> ViewType.SECTION_TITLE
            is StaggeredDispatchChannelFeed -> ViewType.DISPATCH_FEED
            is TopCarouselChannelFeed -> ViewType.TOP_CAROUSEL
        }
    }

    /**
     * The same controller serves as recycler, scroll and child-attach listener. Because
     * `setRecyclerListener` takes only one listener, any recycler listener set earlier is
     * replaced.
     */
    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.setRecyclerListener(autoPlayController)
        recyclerView.addOnScrollListener(autoPlayController)
        recyclerView.addOnChildAttachStateChangeListener(autoPlayController)
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        // Only staggered holders are told to refresh; plain `FeedViewHolder`s get just the
        // superclass handling.
        if (holder is AbstractStaggeredViewHolder) {
            holder.refresh()
        }
    }

    /**
     * `getItemType` returns these values and `createItemHolder` switches on them; any other value
     * gets a blank `FeedViewHolder`.
     */
    object ViewType {
        const val FEED = 2
        const val FEED_TITLE = 3
        const val CARDS = 1
        const val ACTIVITY = 4
        const val SECTION_TITLE = 5
        const val DISPATCH_FEED = 6
        const val TOP_CAROUSEL = 8
        const val TILES = 7
    }

    /**
     * A null list is ignored. For example, with 10 items and 4 new ones, `posStart` is 10 and
     * `inserted` is 4, so only rows 10 to 13 are announced. An empty list sends no notification.
     */
    override fun appendFooterData(newItems: List<StaggeredFeedItem>?) {
        newItems?.let {
            val posStart = items.size
            val newList = (items + newItems).toMutableList()
            items = newList
            val inserted = newList.size - posStart
            if (inserted > 0) {
                notifyItemRangeInserted(posStart, inserted)
            }
        }

    }

    /**
     * Replaces the whole list rather than adding in front of it, then redraws everything; a null
     * list is ignored.
     */
    override fun prependHeaderData(newItems: List<StaggeredFeedItem>?) {
        newItems?.let {
            items = newItems.toMutableList()
            notifyDataSetChanged()
        }
    }

    fun setFeedList(feedList: List<StaggeredFeedItem>, hasPrevPage: Boolean, hasNextPage: Boolean) {
        items = feedList
        // The paging flags live in `PluginedAdapter` and are set together with the new list before
        // the full redraw.
        this.hasPrevPage = hasPrevPage
        this.hasNextPage = hasNextPage
        notifyDataSetChanged()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // Only the top carousel row is rebound here; dispatch rows pick up the new value the next
        // time they are bound.
        if (topCarouselPosition > -1) {
            notifyItemChanged(topCarouselPosition)
        }
    }

    fun replaceItemsSilently(feedList: List<StaggeredFeedItem>) {
        // No notification is sent, so rows on screen keep their old content until something else
        // triggers a rebind.
        items = feedList
    }

    fun setTilesKey(key: String?) {
        tilesKey = key
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun getItemType(i: Int): Int {
        return getViewType(items[i])
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        val item = items[position]
        // A holder and item whose types do not match fall through every branch, and nothing is
        // bound.
        when {
            holder is CardViewHolder && item is Cards -> {
                holder.bind(item, listener)
            }
            holder is StaggeredTilesViewHolder && item is TilesItem -> {
                holder.bindItem(item)
            }
            holder is StaggeredFeedViewHolder && item is BaseFeedItem -> {
                holder.bind(item, listener, showConfig, showNotLike)
            }
            holder is StaggeredFeedWithTitleViewHolder && item is BaseFeedItem -> {
                holder.bind(item, listener, showConfig)
            }
            holder is StaggeredActivityViewHolder && item is ActivityItem -> {
                holder.bind(item,listener)
            }
            holder is StaggeredSectionTitleViewHolder && item is SectionTitle -> {
                val previousPosition = position - 1
                // At position 0 the previous position is -1, which lies outside `items.indices`,
                // so the title is bound with `afterCardItem` false.
                val afterCardItem = previousPosition in items.indices && getItemViewType(previousPosition) == ViewType.CARDS
                holder.bind(item,afterCardItem)
            }
            holder is StaggeredDispatchFeedViewHolder && item is StaggeredDispatchChannelFeed -> {
                holder.bind(position, item, autoPlay)
            }
            holder is TopCarouselFeedViewHolder && item is TopCarouselChannelFeed -> {
                // Recorded on every carousel bind so that `setAutoPlay` knows which row to
                // refresh.
                topCarouselPosition = position
                holder.bindChannel(position, item, showConfig, autoPlay)
            }
        }
    }

    override fun createItemHolder(group: ViewGroup?, i: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (i) {
            ViewType.CARDS -> CardViewHolder(
                inflater.inflate(CardViewHolder.layoutId, group, false),
                listener
            )
            ViewType.FEED -> StaggeredFeedViewHolder(
                inflater.inflate(StaggeredFeedViewHolder.layoutRes, group, false) as ConstraintLayout
            )
            ViewType.FEED_TITLE -> StaggeredFeedWithTitleViewHolder(
                inflater.inflate(StaggeredFeedWithTitleViewHolder.layoutRes, group, false) as ConstraintLayout
            )
            ViewType.ACTIVITY -> StaggeredActivityViewHolder(
                StaggeredActivityView(context)
            )
            ViewType.SECTION_TITLE -> StaggeredSectionTitleViewHolder(
                StaggeredSectionTitleView(context)
            )
            // When a sub-feed becomes visible, the live feed is first passed to the plugins and
            // then reported to the listener along with its channel and live positions.
            ViewType.DISPATCH_FEED -> StaggeredDispatchFeedViewHolder(
                inflater.inflate(StaggeredDispatchFeedViewHolder.layoutId, group, false),
                listener
            ) { channelPosition: Int, liveIndex: Int, feed: LiveFeed ->
                bindFeedToPlugins(feed)
                this.listener.onLiveFeedSelected(channelPosition, liveIndex, feed)
            }
            // The carousel captures the current value of `recyclerView` and the shared auto-play
            // controller at creation time.
            ViewType.TOP_CAROUSEL -> TopCarouselFeedViewHolder(
                StaggeredTopCarouselView(context),
                object : Action {
                    override fun onTopDispatch(
                        channelPosition: Int,
                        liveIndex: Int,
                        feed: LiveFeed?,
                        item: TopDispatchItem
                    ) {
                        LivingLog.debug("scott", "头条轮播 -> onItemShow $liveIndex")
                        this@StaggeredFeedAdapter.listener.onLiveFeedSelected(channelPosition, liveIndex, feed)
                    }

                    override fun onChannelClick(
                        view: View,
                        topDispatchChannelModel: TopDispatchChannelModel,
                        position: Int,
                        feed: LiveFeed?
                    ) {
                        // The channel update is reported only when a feed is present; the debug
                        // log runs either way.
                        feed?.let {
                            this@StaggeredFeedAdapter.listener.onChannelModelUpdated(view, position, topDispatchChannelModel)
                        }
                        LivingLog.debug("scott", "头条轮播 onLiveClick -> $position")
                    }
                },
                recyclerView,
                autoPlayController,
            )
            // Uses the `tilesKey` in effect when this holder is created.
            ViewType.TILES -> StaggeredTilesViewHolder(
                StaggeredTilesView(context),
                tilesKey
            )
            else -> FeedViewHolder(View(context))
        }
    }


}
