/*
 * Adapts a list of PKItem into a staggered feed with two row types: PKCard rows become banner
 * carousels, and all other rows become PkFeedItemView seat rows. When items are replaced by
 * prependHeaderData or appended by appendFooterData, the PKFeedItem rows are split by seat and
 * mirrored into WatchesPagerManager under keys made of tag plus LEFT or RIGHT. A seat click looks
 * up the clicked PK in that cache, replaces the cached entry with a fresh LiveFeed, and forwards
 * it to Listener together with the load-more params for that seat.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.AbstractStaggeredViewHolder
import com.bralefen.staggeredfeed.PluginedAdapter
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.toBannerItems

open class PKFeedAdapter(
    loadingClickListener: AdapterLoadingView.Listener, context: Context, from: String?, tag: String?, bannerTag: String?, listener: Listener?, currentParams: (PkSeatPosition) -> PkLoadMoreParams?
) :
    PluginedAdapter<List<PKItem>, List<PKItem>>(loadingClickListener, context) {

    /**
     * Replaced as a whole rather than mutated; each data method assigns a new list and then
     * notifies.
     */
    private var items: List<PKItem> = ArrayList()
    private val adapterContext: Context = context
    private val fromTag: String? = from
    val tag: String? = tag
    private val listener: Listener? = listener
    private val currentParams: (PkSeatPosition) -> PkLoadMoreParams? = currentParams
    /**
     * Inserts the new page after the existing rows, notifies just that range, and adds the page's
     * feed rows to both seat caches. For example, 10 old items plus 4 new gives start 10 and count
     * 4; an empty page notifies nothing and leaves the caches untouched.
     */
    override fun appendFooterData(dataList: List<PKItem>?) {
        if (dataList == null) return
        val lastSize = items.size
        val start = lastSize
        items = items + dataList
        val end = items.size
        val count = end - start
        if (count > 0) {
            this.notifyItemRangeInserted(start, count)
            val feedItems = ArrayList(items.subList(start, end))
            val (leftItems, rightItems) = splitByPkSeat(feedItems.filterIsInstance<PKFeedItem>())
            WatchesPagerManager.getInstance().addFeeds("${tag}${PkSeatPosition.LEFT}", leftItems)
            WatchesPagerManager.getInstance().addFeeds("${tag}${PkSeatPosition.RIGHT}", rightItems)
        }
    }

    /**
     * Returns the last cache index whose pkId equals pk.pkId, because later matches overwrite
     * earlier ones. It returns -1 when the cache is missing, empty or has no match.
     */
    private fun findPosition(pk: PKInfo, pkSeat: String): Int {
        var position = -1
        val cache = WatchesPagerManager.getInstance().getFeeds(pkSeat)
        if (cache != null && cache.isNotEmpty()) {
            cache.forEachIndexed { index, item ->
                if (item != null && TextUtils.equals(pk.pkId, item.pkId)) {
                    position = index
                }
            }
        }
        return position
    }

    /**
     * pkSeat is built the same way as the cache keys, so the lookup hits the cache filled for this
     * adapter's tag. The cached entry is replaced only when the index is in bounds; a position of
     * -1 is still passed on to the listener.
     */
    private fun onSeatClicked(plugin: PKFeedAdapter, clickedSeat: PKInfo, seatPosition: PkSeatPosition) {
        val pkSeat = "${plugin.tag}$seatPosition"
        val feed = clickedSeat.toLiveFeed()
        val position = findPosition(clickedSeat, pkSeat)
        feed?.positionInList = position
        val cache = WatchesPagerManager.getInstance().getFeeds(pkSeat)
        if (cache != null && cache.isNotEmpty()) {
            if (position >= 0 && position < cache.size) {
                cache[position] = feed
            }
        }
        plugin.listener?.onFeedClicked(feed, plugin.adapterContext, plugin.fromTag, pkSeat, position, clickedSeat.channel, plugin.currentParams(seatPosition))
    }

    /**
     * Replaces every item rather than prepending. The seat caches are reset with setFeeds, so
     * after this they hold one entry per feed row with a non-empty pk_info, in list order. Their
     * indices are therefore not adapter positions.
     */
    override fun prependHeaderData(dataList: List<PKItem>?) {
        if (dataList == null) return
        items = dataList
        this.notifyDataSetChanged()

        val feedItems = ArrayList(dataList.filterIsInstance<PKFeedItem>())
        val (leftItems, rightItems) = splitByPkSeat(feedItems)
        WatchesPagerManager.getInstance().setFeeds("${tag}${PkSeatPosition.LEFT}", leftItems)
        WatchesPagerManager.getInstance().setFeeds("${tag}${PkSeatPosition.RIGHT}", rightItems)
    }

    /**
     * Replaces the items and footer state but, unlike the two methods above, does not touch the
     * seat caches.
     */
    fun updateFeedList(
        feedList: List<PKItem>,
        isLoadMoreEnable: Boolean,
        isFooterGone: Boolean
    ) {
        this.items = feedList
        this.hasNextPage = isLoadMoreEnable
        setShowFooter(!isFooterGone)
        this.notifyDataSetChanged()
    }

    override fun getDataCount(): Int = items.size

    /**
     * Type 1 marks PKCard banner rows; every other item is type 2, which createItemHolder handles
     * in its else branch.
     */
    override fun getItemType(position: Int): Int {
        return if (items[position] is PKCard) {
            1
        } else {
            2
        }
    }

    /**
     * Binds only when item and holder types agree; a mismatched pair is left unbound.
     */
    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        if (holder == null) return
        val item = items[position]
        when {
            item is PKFeedItem && holder is PKFeedViewHolder -> {
                val view = holder.itemView as PkFeedItemView?
                if (view != null) {
                    // The listener is set again on each bind, so a recycled view routes its clicks
                    // to this adapter's onSeatClicked.
                    view.setOnSeatClickListener { info, seatPosition ->
                        onSeatClicked(this, info, seatPosition)
                    }
                    item.pk_info?.let {
                        // tjdots holds one entry per pk_info element, in the same order.
                        holder.tjdots = it.map { it.tjdot }.toTypedArray()
                    }
                    view.bind(item)
                }
            }
            item is PKCard && holder is PKBannerViewHolder -> {
                holder.bind(item)
            }
        }
    }

    override fun createItemHolder(group: ViewGroup?, type: Int): FeedViewHolder {
        var holder: FeedViewHolder
        when (type) {
            1 -> {
                val inflater = LayoutInflater.from(group?.context)
                val view = inflater.inflate(PKBannerViewHolder.layoutId, group, false)
                // A null tag gives an empty ad name, which toBannerItems receives after
                // AD_NAME_PREFIX.
                val adName = tag ?: ""
                val listener = listener
                holder = PKBannerViewHolder(view, adName, listener)
            }
            else -> {
                // Uses the adapter's context rather than the parent's, and the view is built in
                // code instead of inflated.
                val view = PkFeedItemView(context)
                holder = PKFeedViewHolder(view)
            }
        }
        return holder
    }

    class PKFeedViewHolder(itemView: PkFeedItemView) : AbstractStaggeredViewHolder(itemView) {
        override fun refresh() {
        }

        var tjdots: Array<String?>? = null
    }

    interface Listener {
        fun onFeedClicked(feed: BaseFeed?, context: Context?, from: String?, tag: String?, position: Int?, channel: String?, currentRequestParams: PkLoadMoreParams?)
        fun onBannerExposed(banner: BannerItem, item: Int)
    }

    class PKBannerViewHolder(view: View, adName: String, listener: Listener?) : FeedViewHolder(view) {
        val listener: Listener? = listener
        private val adName: String = adName

        /**
         * Exposure events from the banner carousel are forwarded to the Listener with the banner
         * and its position.
         */
        private val bannerViewHolder = create(view, object : BannerViewHolder.Exposure {
            override fun onExposure(item: BannerItem, position: Int) {
                this@PKBannerViewHolder.listener?.onBannerExposed(item, position)
            }
        })

        /**
         * Any item that is not a PKCard is ignored.
         */
        fun bind(item: PKItem) {
            if (item is PKCard) {
                val banners = toBannerItems(item.banners, "${AdConstant.AD_NAME_PREFIX}$adName")
                bannerViewHolder.setItems(banners)
            }
        }

        companion object {
            val layoutId: Int = R.layout.pk_banner_view_holder
        }
    }
}
