/*
 * Drives a tabbed staggered feed by tracking the category list and selected tab, loading pages of
 * live items and keeping the shown items together with their underlying feeds. loadCategories sets
 * up the tabs, taking them from a saved Bundle when there is one, and pushes them to the attached
 * view manager. refresh loads the first page together with card data and replaces the stored
 * lists. loadMore appends further pages, using the saved cursor and feed setting. Both loads drop
 * their result if the selected category changed while the request was running.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.KParcelable
import com.bralefen.kotlin.zipUseCases
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.FeedsSetting
import kotlin.jvm.JvmField

class StaggeredFeedPresenter(
    private val listener: Listener?,
    private val getStaggeredLivesUseCase: GetStaggeredLivesUseCase,
    private val getCardUseCase: GetCardUseCase
) : StaggeredFeedContract.Presenter {

    private var viewManager: StaggeredFeedContract.ViewManager? = null

    private var feedsSetting: FeedsSetting? = null

    private var categories: List<FeedCategory> = emptyList()
    /**
     * Stays -1 until categories are loaded, so getCurrentCategory must not be called before
     * loadCategories or updateCategories.
     */
    private var selectedIndex = -1

    /**
     * Holds the offset of the last loaded page and is replaced only when a response has a
     * non-empty offset, so a page without one keeps the previous cursor.
     */
    var cursor = ""
        private set
    var hasMore = false
    var loaded = false

    /**
     * Not index-aligned with baseFeeds: items may start with the card entry, and baseFeeds leaves
     * out every pair whose second value is null.
     */
    private var items: List<StaggeredFeedItem> = emptyList()

    private var baseFeeds: List<BaseFeed> = emptyList()
    private var plugins: List<StaggeredFeedPlugin> = emptyList()

    override fun attachViewManager(viewManager: StaggeredFeedContract.ViewManager) {
        // The view manager receives this presenter before it is stored here.
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    override fun addPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun loadCategories(
        feedCategoryList: List<FeedCategory>,
        selectedIndex: Int,
        bundle: Bundle?
    ) {
        // Saved state takes precedence over the arguments, so after recreation the restored tabs
        // and selection are used.
        val state = bundle?.getParcelable<State>(ARG_STATE)
        if (state == null) {
            this.categories = feedCategoryList
            this.selectedIndex = selectedIndex
        } else {
            this.categories = state.feedCategoryList
            this.selectedIndex = state.selectedPosition
        }
        updateCategories(categories, this.selectedIndex)
    }

    fun updateCategories(feedCategoryList: List<FeedCategory>, selectedIndex: Int) {
        // Copying the list keeps later changes to the caller's list from affecting the presenter.
        this.categories = ArrayList(feedCategoryList)
        // An out-of-range index falls back to 0; for example, index 5 with 3 categories selects
        // tab 0.
        this.selectedIndex = if (selectedIndex in feedCategoryList.indices) {
            selectedIndex
        } else {
            0
        }
        viewManager?.setCategories(feedCategoryList, this.selectedIndex)
    }

    /**
     * Returns false only when the already-selected tab is chosen again. Any in-range position
     * becomes the new selection. An out-of-range position returns true and leaves the selection
     * unchanged: with 4 tabs and tab 2 selected, position 2 gives false, 3 gives true and selects
     * 3, and 9 gives true with tab 2 still selected.
     */
    override fun canLoadPosition(position: Int): Boolean {
        var result = true
        if (position in categories.indices) {
            if (position == selectedIndex) {
                result = false
            }
            selectedIndex = position
        }
        return result
    }

    override fun getCurrentTab(): Int {
        return selectedIndex
    }

    override fun loadFeed(bean: TitleCategoryBean?, position: Int, isRefresh: Boolean, preTabIndex: Int) {
        // Only the previous tab index is recorded; bean, position and isRefresh are not used.
        selectedIndex = preTabIndex
    }

    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?,
        isRefresh: Boolean
    ) {
        val category = getCurrentCategory()
        // No offset is passed, so this requests the first page for the category.
        val params = GetLiveParams(
            name = category.requestTag,
            name_source = category.name_source
        )
        // The lambda receives both the live result and the card result for the category's
        // bannerTag.
        zipUseCases(
            GetStaggeredLivesUseCaseParams(params, emptyList()),
            getStaggeredLivesUseCase,
            category.bannerTag,
            getCardUseCase
        ) { liveResult, cardResult ->
            if(getCurrentCategory() != category){
                return@zipUseCases
            }
            liveResult.fold({
                // On failure both flags are reset and the callback gets a null list.
                hasMore = false
                loaded = false
                callback?.onHeaderResult(null, loaded, hasMore)
            }) {
                val listWrapper = it.listWrapper
                // Kept so that loadMore can pass the same setting to the next page request.
                feedsSetting = it.lastSetting
                val offset = listWrapper.offset
                if (!offset.isNullOrEmpty()) cursor = offset
                hasMore = listWrapper.more
                loaded = true

                val list = mutableListOf<StaggeredFeedItem>().apply {
                    addAll(listWrapper.data.map { it.first })
                }

                // A failed card request is ignored. Cards are placed at index 0 only when both the
                // cards and the live list are non-empty, so a response with cards but no lives
                // shows an empty list.
                val cards = (cardResult as? Either.Right)?.b
                if (cards != null && cards.isNotEmpty() && list.isNotEmpty()) {
                    list.add(0, cards)
                }
                items = list

                // A refresh replaces baseFeeds rather than appending to it.
                baseFeeds = listWrapper.data.mapNotNull { it.second }
                callback?.onHeaderResult(list, loaded, listWrapper.more)
            }
        }
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        val category = getCurrentCategory()
        val params = GetLiveParams(
            name = category.requestTag,
            offset = cursor,
            name_source = category.name_source
        )
        // The items already shown and the last feed setting go with the request, which resumes
        // from cursor.
        getStaggeredLivesUseCase.execute(GetStaggeredLivesUseCaseParams(params, items, feedsSetting)) {
            if (getCurrentCategory() != category) return@execute
            it.fold({
                hasMore = false
                loaded = false
                callback?.onFooterResult(null, loaded, hasMore)
            }) {
                val listWrapper = it.listWrapper
                val offset = listWrapper.offset
                if (!offset.isNullOrEmpty()) cursor = offset
                hasMore = listWrapper.more
                loaded = true

                val list = listWrapper.data.map { it.first }
                // Pages are appended to both lists, keeping their earlier contents.
                baseFeeds += listWrapper.data.mapNotNull { it.second }
                items += list
                callback?.onFooterResult(list, loaded, hasMore)
            }
        }
    }

    /**
     * Throws if selectedIndex is outside categories.
     */
    fun getCurrentCategory(): FeedCategory = categories[selectedIndex]

    override fun onDestroy() {
        viewManager = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The categories and selection written here are what loadCategories reads back under
        // ARG_STATE.
        outState.putParcelable(ARG_STATE, State(categories, selectedIndex))
        outState.putLong(ARG_TIMESTAMP, SystemClock.elapsedRealtime())
    }

    /**
     * 返回当前显示区域的数据
     */
    override fun getFeedItems(): MutableList<StaggeredFeedItem> {
        // The visible range from the view manager must lie within items, since slicing with an
        // IntRange out of bounds throws. Without a view manager the result is empty.
        val result = mutableListOf<StaggeredFeedItem>()
        viewManager?.getVisibleRange()?.let { range->
            result += items.slice(range).asIterable()
        }
        return result
    }

    interface Listener {
        fun onCategoryChanged(category: FeedCategory, position: Int, key: String, row: Int, context: Context)

        fun onFeedClick(
            bundle: String?, category: FeedCategory, position: Int, row: Int,
            baseFeeds: List<BaseFeed>, baseFeed: BaseFeed, cursor: String,
            from: String, liveCountType: Int, context: Context,
            refreshAll: Boolean,
            targetParams: GetStaggeredLivesUseCaseParams,
            first: Boolean,
            linkIndex: String? = "",
        )

        fun onDispatchChannelClick(clickDCFeedInfo: ClickDispatchChannelFeedInfo)

        /**
         * 瀑布流内的智能分发频道banner点击事件
         */
        fun onFocusFeedClick(
            context: Context,
            feed: BaseFocusFeed,
            from: String,
            name: String,
            feeds: List<BaseFeed>,
            cursor: String,
            refreshAll: Boolean
        )

        /**
         * 瀑布流内的运营卡片点击
         *
         * @param position 运营卡片放在列表中n号位置下，position返回n
         */
        fun onCardClick(card: CardInfo?, position: Int, from: String)
    }

    data class ClickDispatchChannelFeedInfo(
        val view: View,
        val liveList: List<LiveFeed>,
        val position: Int,
        private val dcf: DispatchChannelFeed,
        val from: String,
    ) {
        /**
         * Name and title are copied from the channel feed when the object is built; dcf itself
         * stays private.
         */
        val channelName = dcf.name
        val channelTitle = dcf.title
    }

    data class ClickTopCarouselFeedInfo(
        var view: View,
        var liveList: List<LiveFeed>,
        var position: Int,
        private var dcf: TopDispatchChannelModel,
        var from: String
    )

    data class State(
        val feedCategoryList: List<FeedCategory>,
        val selectedPosition: Int
    ) : KParcelable, Parcelable {

        /**
         * Reads in the same order that writeToParcel writes: the category list first, then the
         * selected position.
         */
        constructor(source: Parcel) : this(
            ArrayList<FeedCategory>().apply { source.readList(this, FeedCategory::class.java.classLoader) },
            source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeList(feedCategoryList)
            dest.writeInt(selectedPosition)
        }

        override fun describeContents(): Int = 0

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Parcel looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
                override fun createFromParcel(source: Parcel): State = State(source)

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val ARG_STATE = "staggeredfeedpresenter_state_key"

        /**
         * Written alongside the state with the elapsed-realtime time of the save.
         */
        private const val ARG_TIMESTAMP = "key_save_data_timestamp"
    }
}
