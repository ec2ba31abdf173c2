/*
 * Drives a RecyclerView whose rows are HotItem subtypes. getViewType maps each subtype to an int
 * view type, createItemHolder builds the matching holder and routes its callbacks to the Listener,
 * and bindItem hands each holder its item. The adapter keeps the last bound carousel holder, the
 * last bound dispatch-channel holder and a visible flag, so updateVisible can switch their auto
 * play on or off. setRecyclerView should run before carousel holders are created, because the view
 * is passed to them at creation; it must also run before attachAutoPlayToRecyclerView can do
 * anything. replaceItems additionally flags one grid for the tab guide.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem
import com.bralefen.home.channels.hot.headline.HeadLineView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.utils.LivingLog

class HotAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val autoPlayController: LiveAutoPlayController,
    private val listener: Listener,
    private val viewAppearListener: ViewAppearListener
) : ListAdapter<HotItem>(loadingClickListener, context) {

    /**
     * Set in bindItem; only the most recently bound carousel holder is kept, and updateVisible
     * toggles auto play on it.
     */
    private var topCarouselViewHolder: TopCarouselFeedViewHolder? = null
    private var dispatchChannelViewHolder: HotDispatchChannelViewHolder? = null
    /**
     * Returned by getAutoPlayController and passed to every TopCarouselFeedViewHolder at creation.
     */
    private var currentAutoPlayController: LiveAutoPlayController = autoPlayController
    /**
     * Starts true; bindItem copies it into carousel and dispatch holders, so a holder bound while
     * hidden starts with auto play off.
     */
    private var visible = true
    private var recyclerView: RecyclerView? = null
    /**
     * A null list, or shouldMarkFirstFeedGrid returning false, leaves items untouched. Otherwise
     * the index from findGridIndex(items, 2) is used, and withTabGuide is set only if the item
     * there is a HotFeedGrid. Example: for [Banner, Grid, Carousel, Grid] the index is 3, so the
     * last grid is flagged.
     */
    private fun markFirstFeedGrid(list: List<HotItem>?) {
        val items = list ?: return
        if (!shouldMarkFirstFeedGrid()) {
            return
        }
        // The takeIf drops the -1 "not found" result; getOrNull also covers an index equal to
        // list.size.
        findGridIndex(items, 2).takeIf {
            it > -1
        }?.let {
            (items.getOrNull(it) as? HotFeedGrid)?.let { grid ->
                grid.withTabGuide = true
            }
        }
    }

    /**
     * The flag is set on the passed list's items after the base class has taken the list.
     * setHotItems does not do this.
     */
    override fun replaceItems(list: List<HotItem>?) {
        super.replaceItems(list)
        markFirstFeedGrid(list)
    }

    /**
     * The when has no else, so every HotItem subtype must map to a type here. Each number must
     * match a branch in createItemHolder, and isAfterFeedGrid relies on 2 meaning HotFeedGrid.
     */
    fun getViewType(hotItem: HotItem): Int {
        return when (hotItem) {
            is BannerItemList -> 1
            is HotFeedGrid -> 2
            is HotBigFeedGrid -> 5
            is HotHeadLine -> 3
            is HotCarouselList -> 6
            is HotDispatchChannelList -> 7
            is HotActionList -> 4
        }
    }

    fun getListener(): Listener {
        return listener
    }

    fun getAutoPlayController(): LiveAutoPlayController {
        return currentAutoPlayController
    }

    // Finds the ordinal-th grid or carousel entry; for a carousel the index after it is returned.
    fun findGridIndex(list: List<HotItem>, ordinal: Int): Int {
        // Ordinals count from 1. Zero never matches because gridIndex is already 1 at the first
        // comparison, so 0 falls through to -1 like a negative ordinal.
        if (ordinal < 0) {
            return -1
        }
        var index = 0
        var gridIndex = 0
        val listSize = list.size
        while (index < listSize) {
            // Example: for [Banner, Grid, Carousel] with ordinal 2, the Grid at 0 makes gridIndex
            // 1. The Carousel at 2 makes it 2 and returns 3, which here equals list.size.
            if (list[index] is HotFeedGrid || list[index] is HotCarouselList) {
                gridIndex++
                if (gridIndex == ordinal) {
                    val temp = index
                    index++
                    return if (list[temp] is HotFeedGrid) temp else index
                }
            }
            index++
        }
        return -1
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Position 0 has no preceding row, so it is never after a grid.
     */
    fun isAfterFeedGrid(position: Int): Boolean {
        if (position < 1) {
            return false
        }
        return getItemType(position - 1) == 2
    }

    /**
     * Does nothing until setRecyclerView has been called.
     */
    fun attachAutoPlayToRecyclerView() {
        recyclerView?.let {
            getAutoPlayController().checkAndPlay(it)
        }
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition may be RecyclerView.NO_POSITION (-1) when the holder is no longer bound
        // to an item.
        viewAppearListener.onViewDetached(holder.adapterPosition)
        LivingLog.log("HotAdapter", "onViewDetachedFromWindow ${holder.adapterPosition}")
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAppearListener.onViewAttached(holder.adapterPosition)
        LivingLog.log("HotAdapter", "onViewAttachedToWindow ${holder.adapterPosition}")
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        // Grid holders are released and headline holders reset before reuse.
        super.onViewRecycled(holder)
        (holder as? HotFeedGridViewHolder)?.release()
        (holder as? HotHeadLineViewHolder)?.reset()
    }

    /**
     * Stores the flag for holders bound later and applies it at once to the currently remembered
     * carousel and dispatch holders.
     */
    fun updateVisible(visible: Boolean) {
        this.visible = visible
        topCarouselViewHolder?.setAutoPlay(visible)
        dispatchChannelViewHolder?.setAutoPlay(visible)
    }

    fun setHotItems(list: List<HotItem>) {
        setItems(list)
    }

    override fun getItemType(position: Int): Int {
        // Throws if position is outside items.
        return getViewType(items[position])
    }

    /**
     * Holders are remembered before binding so updateVisible can reach them later. A headline is
     * marked exposed only when the row above it is a feed grid.
     */
    override fun bindItem(holder: FeedViewHolder, position: Int) {
        if (holder is TopCarouselFeedViewHolder) {
            topCarouselViewHolder = holder
            holder.setAutoPlay(visible)
        }
        if (holder is HotDispatchChannelViewHolder) {
            dispatchChannelViewHolder = holder
            holder.setAutoPlay(visible)
        }
        (holder as? HotViewHolder)?.bind(position, items[position])
        (holder as? HotHeadLineViewHolder)?.exposed = isAfterFeedGrid(position)
    }

    /**
     * Unknown view types get a bare TextView holder.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val view = inflater.inflate(HotBannerViewHolder.getLayoutId(), parent, false)
                HotBannerViewHolder(view, listener)
            }
            2 -> {
                val view = HotFeedGridView(parent.context)
                // The callbacks run with the holder as receiver. They drop events whose
                // adapterPosition is outside the current items, such as -1 after removal.
                HotFeedGridViewHolder(view, { itemView ->
                    val adapterPosition = this.adapterPosition.takeIf {
                        it in 0 until items.size
                    } ?: return@HotFeedGridViewHolder
                    listener.onGridItemShow(itemView, adapterPosition)
                }, {
                    val adapterPosition = this.adapterPosition.takeIf {
                        it in 0 until items.size
                    } ?: return@HotFeedGridViewHolder
                    listener.onGridItemClick(this.view, adapterPosition)
                })
            }
            3 -> {
                HotHeadLineViewHolder(HeadLineView(parent.context))
            }
            4 -> {
                val view = inflater.inflate(HotActionListViewHolder.getLayoutId(), parent, false)
                HotActionListViewHolder(view)
            }
            5 -> {
                val view = HotFeedBigGridView(parent.context)
                // Big grid holders get only a show callback, which forwards their own view and
                // position.
                HotFeedBigViewHolder(view, {
                    val adapterPosition = this.adapterPosition.takeIf {
                        it in 0 until items.size
                    } ?: return@HotFeedBigViewHolder
                    listener.onGridItemShow(this.view, adapterPosition)
                })
            }
            6 -> {
                val view = HotFeedTopCarouselView(parent.context)
                // onFeedClick forwards to listener.onItemShow, and onFeedVisible forwards to
                // onCarouselLiveClick; each skips a null feed.
                val action = object : Action {
                    override fun onFeedClick(index: Int, position: Int, feed: LiveFeed?, item: TopDispatchItem) {
                        LivingLog.log("morgan", "头条轮播 -> onItemShow $position")
                        feed?.let {
                            listener.onItemShow(index, position, feed)
                        }
                    }

                    override fun onFeedVisible(view: View, dispatchFeed: List<LiveFeed>, position: Int, feed: LiveFeed?) {
                        feed?.let {
                            listener.onCarouselLiveClick(view, position, feed, dispatchFeed)
                        }
                        LivingLog.log("morgan", "头条轮播 onLiveClick -> $position")
                    }

                }
                // recyclerView is passed as it is now, so it is null if setRecyclerView has not
                // run yet.
                TopCarouselFeedViewHolder(view, action, recyclerView, currentAutoPlayController)
            }
            7 -> {
                val view = inflater.inflate(HotDispatchChannelViewHolder.getLayoutId(), parent, false)
                HotDispatchChannelViewHolder(view, object : HotDispatchChannelViewHolder.Listener {
                    override fun onItemExposure(index: Int, position: Int, feed: LiveFeed?, item: DispatchItem) {
                        LivingLog.log("taylor", "头条轮播 -> onItemShow $position")
                        feed?.let {
                            listener.onItemShow(index, position, feed)
                        }
                    }

                    // The clicked live is looked up by position through getLives. A null result
                    // drops the click; otherwise the whole dispatchLives list goes along with it.
                    override fun onItemClick(view: View, dispatchChannelFeed: StaggeredDispatchChannelFeed, position: Int) {
                        dispatchChannelFeed.getLives(position)?.let {
                            listener.onDispatchLiveClick(view, position, it, dispatchChannelFeed.dispatchLives)
                        }
                    }
                })
            }
            else -> FeedViewHolder(TextView(parent.context))
        }
    }

    /**
     * Receives banner, grid, carousel and dispatch-channel events with adapter positions.
     */
    interface Listener {
        fun onBannerClick(item: BannerItem, position: Int)
        fun onGridItemShow(view: View, position: Int)
        fun onGridItemClick(view: View, position: Int)
        fun onItemShow(index: Int, position: Int, feed: LiveFeed?)
        fun onCarouselLiveClick(view: View, position: Int, feed: LiveFeed, feeds: List<LiveFeed>)
        fun onDispatchLiveClick(view: View, position: Int, feed: LiveFeed, feeds: List<LiveFeed>)
    }

    /**
     * Notified with adapter positions as rows attach to and detach from the window.
     */
    interface ViewAppearListener {
        fun onViewAttached(position: Int)
        fun onViewDetached(position: Int)
    }
}
