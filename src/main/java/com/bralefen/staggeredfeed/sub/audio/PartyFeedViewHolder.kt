/*
 * Binds a party-room card that shows a header, optional category tabs and a two-column grid of
 * live feeds, switching between loading, error, empty and list states. In its init block the
 * holder subscribes to the fragment view model's LiveData: feed lists fill the grid, failures show
 * the error view, and refresh-type page results or failures clear the remembered rank name. bind
 * restores the tab whose rank name matches currentRankName. A tab click either redisplays the
 * cached first-tab feeds or asks the view model for that rank's feeds, showing loading in the
 * meantime. Exposure is reported for fully visible grid items after a layout completes while
 * pendingLoad is set, whenever scrolling stops, and when exposure is switched on, but only while
 * exposureEnabled is true.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PartyRoomFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.CategoryTabLayout
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * When fragment is null, no LiveData is observed and clicks on tabs after the first request
 * nothing, because every view model access goes through fragment?. The listener is handed to every
 * grid item's LiveFeedViewHolder.
 */
class PartyFeedViewHolder(
    private val rootView: ConstraintLayout, private val listener: LiveFeedViewHolder.Listener?,
    private val context: Context,
    val fragment: AudioChannelFragment?
) : AudioFeedViewHolder<PartyRoomFeed>(rootView) {

    /**
     * Static helpers that forward LiveData callbacks and tab events to the holder passed in
     * explicitly, so the observers and listeners reach the holder's private methods through them.
     */
    companion object {
        fun getLayoutResId() = R.layout.item_party_feed

        @JvmStatic
        private fun onFeedsChanged(holder: PartyFeedViewHolder, feeds: ArrayList<LiveFeed>?) {
            holder.showFeeds(feeds)
        }

        @JvmStatic
        private fun onFeedsFailed(holder: PartyFeedViewHolder, failure: Failure) {
            holder.showError()
        }

        @JvmStatic
        private fun onPageListChanged(holder: PartyFeedViewHolder, pageList: PageList<BaseFeed>) {
            // Only a REFRESH page list clears the rank. The next bind then falls back to tab 0,
            // unless some tab's rank_name is also null and so equals the cleared value.
            if (pageList.type == PageListType.REFRESH) {
                holder.currentRankName = null
            }
        }

        @JvmStatic
        private fun onPageFailed(holder: PartyFeedViewHolder, pageFailure: PageFailure) {
            // A failed REFRESH clears the rank in the same way, while failures of other page types
            // keep the current selection.
            if (pageFailure.type == PageListType.REFRESH) {
                holder.currentRankName = null
            }
        }

        @JvmStatic
        private fun getVisibleRange(holder: PartyFeedViewHolder): IntRange {
            return holder.computeVisibleRange()
        }

        /*
        * 触发曝光
        **/
        @JvmStatic
        private fun triggerExposure(holder: PartyFeedViewHolder) {
            holder.processExposure()
        }

        @JvmStatic
        private fun refreshFeeds(holder: PartyFeedViewHolder, feeds: ArrayList<LiveFeed>?) {
            holder.showFeeds(feeds)
        }

        @JvmStatic
        private fun showLoadingState(holder: PartyFeedViewHolder) {
            holder.showLoading()
        }

        @JvmStatic
        private fun onMoreClick(
            feed: PartyRoomFeed,
            holder: PartyFeedViewHolder,
            view: View
        ) {
            // The click event is reported before navigating. The party-room screen receives the
            // bound feed's rank name and this holder's firstSource.
            FinderEventsManager.reportPublicRoomMoreClick("partyroom_more")
            val postcard = ARouter.getInstance().build("/activity/partyroom")
            postcard.withString("key_rank_name", feed.partyRoomBean.rank_name)
            postcard.withString("first_source", holder.firstSource)
            postcard.withString("second_source", "")
            postcard.navigation()
        }

    }

    /**
     * Set from outside and sent as "first_source" when the more button opens the party-room
     * screen.
     */
    var firstSource: String? = null
    /**
     * Built as roomTitle + "-" + tab name: title "Hot" and tab "Music" give "Hot-Music", and a
     * null title gives "null-Music". It becomes the adapter's source tag and is passed to
     * loadPartyFeeds.
     */
    var tabSource: String? = null

    var roomTitle: String? = null
    /**
     * Rank of the last tab that requested a load. It survives rebinding so the same tab is
     * reselected, and refresh results clear it.
     */
    var currentRankName: String? = null
    /**
     * Feeds of the bound PartyRoomFeed, i.e. the first tab's content, reshown without a request
     * when tab 0 is clicked.
     */
    var liveFeeds: ArrayList<LiveFeed>? = null
    var selectedTabIndex = 0
    private var errorView: ViewError? = null
    private var emptyView: ViewEmpty? = null
    private var loadingView: ViewLoading? = null

    //PartyRoomFeed
    private var titleView: TextView? = null
    private var moreButton: TextView? = null
    var backgroundView: ImageView? = null
    private var tabLayout: CategoryTabLayout? = null
    private var recyclerView: RecyclerView? = null
    var layoutManager: GridLayoutManager? = null
    var adapter: MyAdapter? = null

    /**
     * Starts false, so nothing is reported until setExposureEnabled(true) is called.
     */
    private var exposureEnabled = false

    // Set while the next completed layout should trigger an exposure pass
    private var pendingLoad: Boolean = true

    private fun processExposure() {
        if (exposureEnabled) {
            // Runs on the main dispatcher because it reads view positions and geometry. Any
            // exception during the pass is caught and dropped.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val visibleRange = getVisibleRange(this@PartyFeedViewHolder)
                    val visibleBottom: Int = DisplayUtils.getScreenHeight()
                    // For a range such as 2..5, positions 2, 3, 4 and 5 are checked. A position
                    // without an attached view is skipped, and each remaining child is reported
                    // when the bottom of its local visible rect is within the screen height.
                    for (position in visibleRange) {
                        val child: View = layoutManager?.findViewByPosition(position) ?: continue
                        val rect = Rect()
                        child.getLocalVisibleRect(rect)
                        if (rect.bottom <= visibleBottom) {
                            reportExposure(position)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Each of the four show methods makes exactly one of the recycler, empty, error and loading
     * views visible and hides the other three.
     */
    private fun showEmpty() {
        recyclerView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    private fun showError() {
        loadingView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    private fun showFeeds(feeds: ArrayList<LiveFeed>?) {
        // A null or empty list shows the empty view and leaves the adapter's current contents
        // untouched. Only a non-empty list replaces them.
        if ((feeds?.size ?: 0) > 0) {
            showRecycler()
            adapter?.replaceFeeds(feeds)
        } else {
            showEmpty()
        }
    }

    private fun showRecycler() {
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        recyclerView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    private fun computeVisibleRange(): IntRange {
        // With no layout manager the range is empty, so no exposure is reported.
        val manager = layoutManager ?: return IntRange.EMPTY
        // If no item is completely visible, both calls return -1. The range -1..-1 then holds one
        // position with no view, which the exposure loop skips.
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        return IntRange(first, last)
    }

    init {
        // Set before any layout so that the first completed layout runs an exposure pass.
        pendingLoad = true
        // The observers use the fragment as lifecycle owner, so updates arrive only while it is
        // active.
        fragment?.viewModel?.getLiveFeeds()?.observe(fragment, Observer { onFeedsChanged(this, it) })
        fragment?.viewModel?.getFailureData()?.observe(fragment, Observer { onFeedsFailed(this, it) })
        fragment?.viewModel?.pageListLiveData?.observe(fragment, Observer { onPageListChanged(this, it) })
        fragment?.viewModel?.failureLiveData?.observe(fragment, Observer { onPageFailed(this, it) })

        errorView = rootView.findViewById(R.id.error_view)
        errorView?.setErrorText(StringUtilsLite.getString(R.string.party_feed_error))
        errorView?.actionTextView?.visibility = View.GONE
        emptyView = rootView.findViewById(R.id.empty_view)
        loadingView = rootView.findViewById(R.id.loading_view)
        // All three state views get the same 240dp height, so the card keeps one size while it
        // switches between loading, empty and error.
        loadingView?.layoutParams?.height = DisplayUtils.dpToPx(240f)
        emptyView?.layoutParams?.height = DisplayUtils.dpToPx(240f)
        errorView?.layoutParams?.height = DisplayUtils.dpToPx(240f)

        //PartyRoomFeed
        titleView = rootView.findViewById(R.id.party_title)
        moreButton = rootView.findViewById(R.id.party_more)
        backgroundView = rootView.findViewById(R.id.party_background)
        tabLayout = rootView.findViewById(R.id.category_tab_layout)
        recyclerView = rootView.findViewById(R.id.party_recycler_view)
        recyclerView?.isFocusableInTouchMode = false

        // Two-span grid whose completed layout runs exposure once per arming of pendingLoad.
        // Pre-layout passes for predictive animations are ignored. Clearing the flag before
        // triggering keeps later layouts from reporting again.
        layoutManager = object : GridLayoutManager(context, 2) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (isPendingLoad() && !state.isPreLayout) {
                    setPendingLoad(false)
                    triggerExposure(this@PartyFeedViewHolder)
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        val horizontalSpace = DisplayUtils.dpToPx(3.5f)
        val verticalSpace = DisplayUtils.dpToPx(7f)
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only single-span items get offsets. Column 0 gets 3.5dp on its right and column
                // 1 gets 3.5dp on its left, giving a 7dp gutter, and both get 7dp on top.
                val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
                if (layoutParams.spanSize != 1) {
                    return
                }
                val column = layoutParams.spanIndex
                when (column) {
                    0 -> {
                        outRect.set(0, verticalSpace, horizontalSpace, 0)
                    }
                    1 -> {
                        outRect.set(horizontalSpace, verticalSpace, 0, 0)
                    }
                }
            }
        }
        recyclerView?.addItemDecoration(itemDecoration)
        adapter = MyAdapter(listener)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is rechecked only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    triggerExposure(this@PartyFeedViewHolder)
                }
            }
        })
    }

    override fun bind(item: PartyRoomFeed) {
        makeFullSpan(rootView)
        roomTitle = item.partyRoomBean?.title
        val tabs = item.partyRoomBean?.tab
        val tabCount: Int = tabs?.size ?: 0
        // With zero or one tab, only the tab layout is hidden. The title, background, more button
        // and tab listeners are all set in the other branch.
        if (tabCount <= 1) {
            tabLayout?.visibility = View.GONE
        } else {
            selectedTabIndex = 0
            // Picks the first tab whose rank_name equals currentRankName and otherwise keeps 0.
            // With ranks [a, b, c] and currentRankName "c", index 2 is selected.
            for (index in 0 until tabCount) {
                val target = tabs?.get(index)
                if (currentRankName == target?.rank_name) {
                    selectedTabIndex = index
                    break
                }
            }
            titleView?.text = item.partyRoomBean?.title
            item.partyRoomBean?.bg?.let { bg ->
                GlideImageLoader.getInstance()
                    .loadImage(
                        bg,
                        backgroundView!!,
                        placeholder = R.drawable.party_background_placeholder,
                        error = R.drawable.party_background_placeholder
                    )
            }
            moreButton?.setOnClickListener {
                onMoreClick(item, this, it)
            }
            tabLayout?.apply {
                visibility = View.VISIBLE
                val inflater = LayoutInflater.from(context)
                // Inflates one TextView per tab. Building the selected tab also sets tabSource and
                // pushes it to the adapter before the feeds are shown.
                populateTabs(tabCount) { index, parent ->
                    val selected = index == selectedTabIndex
                    val itemView = inflater.inflate(R.layout.item_party_tab, parent, false) as TextView
                    itemView.text = tabs?.get(index)?.name
                    itemView.isSelected = selected
                    if (selected) {
                        tabSource =
                            roomTitle + "-" + tabs?.get(index)?.name
                        adapter?.setSourceTag(tabSource)
                    }
                    itemView
                }
                selectTab(selectedTabIndex)
                setClickListener(object : CategoryTabLayout.OnCategoryClick {
                    override fun onTabClick(oldIndex: Int, newIndex: Int, view: View): Boolean {
                        // Clicking the already selected tab returns false and changes nothing.
                        if (oldIndex == newIndex) {
                            return false
                        }
                        // Tab 0 requests no load: it reshows the cached liveFeeds and re-arms
                        // exposure. currentRankName is left as it was.
                        if (newIndex == 0) {
                            setPendingLoad(true)
                            tabSource =
                                roomTitle + "-" + tabs?.get(newIndex)?.name
                            adapter?.setSourceTag(tabSource)
                            refreshFeeds(this@PartyFeedViewHolder, liveFeeds)
                            return true
                        }
                        // For other tabs with a non-null rank, the rank is remembered, loading is
                        // shown, exposure is re-armed and the view model is asked for that rank's
                        // feeds. The result returns through the getLiveFeeds observer. A tab
                        // without a rank only updates tabSource and the tag.
                        tabs?.get(newIndex)?.let {
                            tabSource = roomTitle + "-" + it.name
                            val rankName = it.rank_name
                            if (rankName != null) {
                                currentRankName = rankName
                                showLoadingState(this@PartyFeedViewHolder)
                                setPendingLoad(true)
                                fragment?.viewModel?.loadPartyFeeds(
                                    rankName,
                                    tabSource,
                                    item.liveFeeds?.size ?: 0
                                )
                            }
                            adapter?.setSourceTag(tabSource)
                        }
                        return true
                    }

                })
            }
        }
        // These feeds become the first-tab cache and are displayed on every bind, whatever the tab
        // count.
        val partyFeeds = item.liveFeeds as ArrayList<LiveFeed>?
        liveFeeds = partyFeeds
        showFeeds(partyFeeds)
    }

    /**
     * Keeps its own list of feeds and replaces it wholesale on each update.
     */
    class MyAdapter(private val listener: LiveFeedViewHolder.Listener?) :
        RecyclerView.Adapter<LiveFeedViewHolder>() {

        val feeds = ArrayList<LiveFeed>()
        /**
         * Tracks item appearance for statistics. Attach and detach forward each bound feed's tjdot
         * to onViewAppear2 and onViewDisappear2, and feeds without one are ignored.
         */
        val statisticManager: DisplayStatisticManager =
            DisplayStatisticRouter.getManager("").apply {
                setSelected(true)
            }
        private var sourceTag: String? = ""

        override fun onViewDetachedFromWindow(holder: LiveFeedViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder?.feed?.tjdot?.let {
                LivingLog.debug(
                    "PartyFeedViewHolder-MyAdapter",
                    "---onViewDetachedFromWindow---holder:$holder"
                )
                statisticManager.onViewDisappear2(it)
            }
        }

        override fun onViewAttachedToWindow(holder: LiveFeedViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder?.feed?.tjdot?.let {
                LivingLog.debug(
                    "PartyFeedViewHolder-MyAdapter",
                    "---onViewAttachedToWindow---holder:$holder"
                )
                statisticManager.onViewAppear2(it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveFeedViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_party_live_feed, parent, false) as ConstraintLayout
            return LiveFeedViewHolder(itemView, listener)
        }

        override fun getItemCount() = feeds.size

        override fun onBindViewHolder(holder: LiveFeedViewHolder, position: Int) {
            // The tag is applied at bind time, so a setSourceTag call affects only items bound
            // after it, since no rebind is triggered.
            holder.source = sourceTag
            val feed = feeds[position]
            holder.bind(feed)
        }

        fun replaceFeeds(feeds: ArrayList<LiveFeed>?) {
            // Clears and then copies the elements in, so later changes to the caller's list do not
            // reach the adapter. A null list leaves the grid empty.
            this.feeds.clear()
            feeds?.let {
                this.feeds += it
            }
            notifyDataSetChanged()
        }

        fun setSourceTag(sourceTag: String?) {
            this.sourceTag = sourceTag
        }
    }

    /**
     * Enabling runs a pass right away. Disabling only stops future passes.
     */
    fun setExposureEnabled(enabled: Boolean) {
        exposureEnabled = enabled
        processExposure()
    }

    fun isPendingLoad(): Boolean = pendingLoad

    fun setPendingLoad(value: Boolean) {
        pendingLoad = value
    }

    fun reportExposure(position: Int?) {
        // Null positions are ignored. Feeds with isAllowReport false are skipped, and the rest are
        // reported through both exposure calls.
        if (position == null) {
            return
        }
        val feed = adapter?.feeds?.get(position) ?: return
        if (!feed.isAllowReport) {
            return
        }
        feed.reportExposure()
        feed.reportLiveFeedExposure()
    }
}
