/*
 * Adapter for the city channel list. Each CityListItem subtype maps to its own view type,
 * createItemHolder builds the matching holder, and bindItem hands the item and the shared Listener
 * to that holder. Attach and detach events are reported by adapter position to the optional
 * appearance listener. The filter key is read only when a tiles holder is created, so setFilter
 * must be called before those rows are created to affect them.
 */
package com.bralefen.home.channels.city

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.home.channels.hot.HotAdapter
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class CityChannelAdapter(private val viewAppearListener: HotAdapter.ViewAppearListener?, private val listener: Listener,
                         loadingClickListener: AdapterLoadingView.Listener, context: Context): ListAdapter<CityListItem>(loadingClickListener, context) {

    /**
     * The when has no else, so adding an item subtype needs a new branch here and a matching
     * holder in createItemHolder.
     */
    fun getViewType(item: CityListItem): Int {
        return when(item) {
            is CityCard -> VIEW_TYPE_CARDS
            is TilesItem -> VIEW_TYPE_TILES
            is CityPermission -> VIEW_TYPE_PERMISSION
            is CityBar -> VIEW_TYPE_BAR
            is CityFeed -> VIEW_TYPE_LIVE
        }
    }

    fun removePermissionItem() {
        // Only the first entry equal to the CityPermission object is removed. If there is none,
        // indexOfFirst gives -1 and the method returns without notifying.
        val index = items.indexOfFirst { it == CityPermission }.takeIf { it > -1 }
                ?: return
        // minus returns a new list without the first occurrence of that element. That occurrence
        // is the one at index, so the removal notice below points at the right position.
        items = items - items[index]
        notifyItemRemoved(index)
    }

    override fun getItemType(position: Int) = getViewType(items[position])

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        (holder as? CityChannelViewHolder)?.bind(items[position], listener)
    }

    /**
     * The position may already be -1 if the holder is no longer bound to an item.
     */
    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAppearListener?.onViewDetached(holder.adapterPosition)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // An unknown view type falls back to an empty placeholder View instead of throwing.
        return when(viewType) {
            VIEW_TYPE_CARDS -> CityCardHolder(inflater.inflate(CityCardHolder.layoutId, parent, false), listener)
            VIEW_TYPE_TILES -> {
                val tilesView = StaggeredTilesView(parent.context)
                // The current filter value is captured here, so a later setFilter call does not
                // reach tiles holders that already exist.
                CityTilesViewHolder(tilesView, filter)
            }
            VIEW_TYPE_PERMISSION -> {
                CityPermissionHolder(LocationPermissionRequestView(parent.context, 0))
            }
            VIEW_TYPE_BAR -> CityBarHolder(inflater.inflate(CityBarHolder.layoutId, parent, false))
            // The inflated layout root must be a ConstraintLayout, or this cast throws.
            VIEW_TYPE_LIVE -> CityFeedHolder(inflater.inflate(CityFeedHolder.layoutId, parent, false) as ConstraintLayout)
            else -> FeedViewHolder(View(parent.context))
        }

    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAppearListener?.onViewAttached(holder.adapterPosition)
    }

    private var filter: String? = null


    fun setFilter(key: String?) {
        filter = key
    }

    /**
     * What the rows report: a tap on a live, the city found after the location prompt, a banner
     * shown.
     */
    interface Listener {
        fun onFeedClick(v: View, position: Int)

        fun onLocationResult(cityInfo: CityIconManager.CityIconBean?, success: Boolean)

        fun onBannerClick(item: BannerItem, position: Int)
    }

    companion object {

        /**
         * These values only need to be distinct from one another; they are used only inside this
         * adapter.
         */
        private const val VIEW_TYPE_CARDS = 1
        private const val VIEW_TYPE_PERMISSION = 2
        private const val VIEW_TYPE_BAR = 3
        private const val VIEW_TYPE_LIVE = 4
        private const val VIEW_TYPE_TILES = 5

    }
}
