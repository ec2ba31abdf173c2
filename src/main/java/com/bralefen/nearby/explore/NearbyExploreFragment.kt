/*
 * Shows nearby live content in a three-column grid and reports which live items the user has
 * actually seen. Filter changes arrive from a SharedFilterViewModel found on an ancestor fragment
 * or the activity. Each change is passed to this fragment's own view model, and the list scrolls
 * to the top and refreshes. Exposure reports are debounced through a weak handler. They are
 * scheduled when scrolling stops, when the fragment is reselected, or on the first real layout
 * after a refresh, and are cancelled while the fragment is not selected. Span widths come from the
 * companion's view-type map, and per-holder spacing comes from NearbyExploreItemDecoration.
 */
package com.bralefen.nearby.explore

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.WeakHandler
import com.bralefen.baseui.R
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.hailiao.HailiaoTipsView
import com.bralefen.hailiao.manager.HailiaoManager
import com.bralefen.location.Location
import com.bralefen.main.TabFragListener
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.nearby.container.NearbySubFragmentInteraction
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NearbyExploreFragment : MvvmRlwFragment<SealedNearbyExploreItem, NearbyExploreAdapter,
        GridLayoutManager, NearbyExploreViewModel>(), NearbySubFragmentInteraction, TabFragListener {

    private val paddingLeft = Resource.dpToPx(10)
    private val itemSpacing = Resource.dpToPx(5)
    private val bottomSpacing = Resource.dpToPx(5)
    /**
     * The result is 5dp. Most cells get a 5dp right offset from the decoration, so the right edge
     * totals 10dp, matching the left padding.
     */
    private val paddingRight = paddingLeft - itemSpacing

    /**
     * Walks up the parent chain to the nearest SharedFilterViewModelStore and falls back to the
     * activity. If neither is a store, the value is null and every caller skips its filter work
     * through safe calls. NONE means no locking, so it must first be read on a single thread.
     */
    private val sharedFilterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        var parent = parentFragment
        while (parent != null && parent !is SharedFilterViewModelStore) {
            parent = parent.parentFragment
        }
        (parent as? SharedFilterViewModelStore ?: activity as? SharedFilterViewModelStore)?.viewModelStore?.let { store ->
            ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(requireActivity().application)).get(SharedFilterViewModel::class.java)
        }
    }

    /**
     * The first lambda reads viewModel.currentLiveList at call time, so the listener sees the
     * latest list. The second lambda forwards permission results to the shared filter.
     */
    private val listener = NearbyExploreListenerImpl ({viewModel.currentLiveList}) {
        sharedFilterViewModel?.updatePermission(it)
    }

    private val autoPlayController = LiveAutoPlayController()

    private var firstLoad = true

    /**
     * Set by a refresh result or a visibility change. It is consumed by the next non-prelayout
     * layout, which schedules exactly one exposure report.
     */
    private var needsRefresh = true

    /**
     * Lazy because iHandler is declared below it. Initialization is deferred to first use, which
     * happens after construction. Message 0 is the only message used.
     */
    val handler by lazy {
        WeakHandler(iHandler)
    }

    /**
     * Gates scheduleRefresh, so no exposure report is queued while the fragment is paused.
     */
    private var isSelected: Boolean = true

    /**
     * Only an idle list gets a report. Dragging or settling cancels any pending one, so a fling
     * produces a single report once it stops.
     */
    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleRefresh()
            } else {
                handler.removeMessages(0)
            }
        }
    }

    private val iHandler = WeakHandler.IHandler {
        // The report runs on the main thread. Any exception is caught and dropped, so a failed
        // report never reaches the UI.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // 只上报列表中看见的
                visibleRange().forEach { position ->
                    val holder = rlw?.recyclerView?.findViewHolderForLayoutPosition(position)
                    // Each completely visible layout position is turned into its holder's adapter
                    // position. A missing holder gives null, which reportVisibleLiveItems ignores.
                    reportVisibleLiveItems(holder?.adapterPosition)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun createViewModel(): NearbyExploreViewModel {
        // Falls back to an empty city when Location has none.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().application))[NearbyExploreViewModel::class.java].apply {
            // 载入的时候先按默认的city查询一下
            setCity(Location.getCity() ?: "")
        }
    }

    override fun getPageName(): String {
        return "发现"
    }

    /** The page's name on the nearby tab's strip. */
    override fun getTitle(): String = getPageName()

    /**
     * Clearing isSelected first makes the scheduleRefresh call return at once. The pending message
     * is then removed, so no report fires while the page is away.
     */
    fun pauseRefresh(from: String) {
        isSelected = false
        scheduleRefresh()
        handler.removeMessages(0)
    }

    fun resumeRefresh(from: String) {
        isSelected = true
        scheduleRefresh()
    }

    /**
     * Removing before sending keeps at most one pending report. Calls closer together than 200ms
     * keep pushing it back, so only the last one fires.
     */
    private fun scheduleRefresh() {
        if (!isSelected) {
            return
        }
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 200)
    }

    override fun createAdapter(): NearbyExploreAdapter {
        return NearbyExploreAdapter(listener, rlw, requireContext())
    }

    override fun createLayoutManager(): GridLayoutManager {
        // The hook lets a refresh be reported only once the items have been laid out. Prelayout
        // passes are skipped because positions are not final yet.
        return object : GridLayoutManager(context, 3) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (needsRefresh && !state.isPreLayout) {
                    needsRefresh = false
                    scheduleRefresh()
                }
            }
        }.apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions outside the adapter take a single column instead of querying a
                    // type.
                    if (position < 0 || position >= adapter.itemCount) {
                        return 1
                    }
                    val type = adapter.getItemViewType(position)
                    // The Int.MAX_VALUE view type always spans the full row of 3.
                    if (type == Int.MAX_VALUE) {
                        return 3
                    }
                    // Looks up the column count for the view type, defaulting to 1. For example,
                    // type 7 gives 3 (a full row), type 2 gives 1 (a third), and an unlisted type
                    // such as 10 gives 1.
                    return spanSizeMap[type] ?: 1
                }
            }
        }
    }

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        // 10dp left and top padding, 5dp right and no bottom padding.
        recyclerView.setPadding(paddingLeft, Resource.dpToPx(10), paddingRight, 0)
        recyclerView.addOnScrollListener(exposureScrollListener)
    }

    fun loadCloudControl() {
        rlw.applyCloudControl(CloudControlBlockManager.getTabNearbyDiscover())
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return NearbyExploreItemDecoration(itemSpacing, bottomSpacing)
    }

    /**
     * 当前界面可见性改变
     */
    override fun onVisibleChanged(hide: Boolean) {
        // Only runs while the fragment is attached. needsRefresh is set so the layout after this
        // refresh reports what is visible.
        if (isAdded) {
            layoutManager.scrollToPositionWithOffset(0, 0)
            rlw.refresh()
            needsRefresh = true
        }
    }

    /**
     * 当前fragment被选中（放在tab中时）
     */
    override fun onRefresh() {
        resumeRefresh("onFragSelected")
    }

    override fun onSelectChanged(selected: Boolean) {
    }

    override fun getCount(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventAgentWrapper.onEvent(context, "nearby_find_visit_user_new")
        // The permission comparison must run before setNearbyContext replaces the old context. The
        // event records the new state as "1" or "0".
        sharedFilterViewModel?.context?.observe(this, Observer {
            val permissionChanged = viewModel.nearbyContext.hasPermission != it.hasPermission
            if (firstLoad || permissionChanged) {
                EventAgentWrapper.onEvent(requireContext(),
                        "nearby_location_service_new", "type",
                        if (it.hasPermission) "1" else "0")
            }
            viewModel.setNearbyContext(it)
            layoutManager.scrollToPositionWithOffset(0, 0)
            rlw.refreshOrStart(true, true)
        })
        // Each page result tags the live list with source and rank. A full refresh also clears the
        // auto-play history and arms the next exposure report.
        viewModel.pageListLiveData.observe(this, Observer {
            viewModel.currentLiveList.applySourcesAndRanks("附近", getPageName())
            if (it.type == PageListType.REFRESH) {
                autoPlayController.clearPlayedIds()
                needsRefresh = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        DisplayStatisticRouter.removeManager("nearby_explore_tjdot_tag")
    }

    override fun onDestroyView() {
        // Detaches while the RecyclerView still exists. The matching attach in onViewCreated runs
        // after super, once rlw has a view.
        autoPlayController.detachRecyclerView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoPlayController.attachRecyclerView(rlw.recyclerView)
        // The tips view stub is inflated only when the feature is enabled.
        if (HailiaoManager.getInstance().isEnabled()) {
            rlw.viewStub.inflate()
            view.findViewById<HailiaoTipsView>(R.id.hailiao_tips_view)
        }
        loadCloudControl()
    }

    /**
     * Counts only completely visible items. A null layout manager yields an empty range. When
     * nothing is fully visible, both ends are -1, and -1 fails the index check in
     * reportVisibleLiveItems.
     */
    private fun visibleRange(): IntRange {
        return layoutManager?.run {
            findFirstCompletelyVisibleItemPosition()..findLastCompletelyVisibleItemPosition()
        } ?: IntRange.EMPTY
    }

    /**
     * Sets only right and bottom offsets. The two composite row types get no right offset, and
     * banner, title and location rows get wider bottom gaps.
     */
    class NearbyExploreItemDecoration(
            private val hDivider: Int,
            private val bottom: Int
    ): RecyclerView.ItemDecoration() {

        private val bannerSpacing = Resource.dpToPx(26)
        private val titleSpacing = Resource.dpToPx(10)
        private val locationSpacing = Resource.dpToPx(10)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Views without a containing holder keep zero offsets.
            val holder = parent.findContainingViewHolder(view) ?: return
            when (holder) {
                is Row2With1ViewHolder,
                is Row1With2ViewHolder -> {
                    outRect.set(0, 0, 0, bottom)
                }
                is TitleDividerViewHolder -> {
                    outRect.set(0, 0, 0, titleSpacing)
                }
                is BannerViewHolder -> {
                    outRect.set(0, 0, hDivider, bannerSpacing)
                }
                is LocationViewHolder -> {
                    outRect.set(0, 0, hDivider, locationSpacing)
                }
                else -> {
                    outRect.set(0, 0, hDivider, bottom)
                }
            }
        }
    }

    fun reportVisibleLiveItems(position: Int?) {
        position?: return
        // The position comes from a coroutine, so it is checked against the current
        // items before use.
        if (adapter.items.indices.contains(position)) {
            // A composite row reports each half that is a LiveSmall, plus its big cell, all under
            // the row's position.
            when (val item = adapter.items[position]) {
                is SealedNearbyExploreItem.LiveSmall -> {
                    reportLiveExposure(item.getNearbyLive(), position)
                }
                is SealedNearbyExploreItem.Row2With1 -> {
                    (item.getFirst() as? SealedNearbyExploreItem.LiveSmall)?.let { reportLiveExposure(it.getNearbyLive(), position) }
                    (item.getSecond() as? SealedNearbyExploreItem.LiveSmall)?.let { reportLiveExposure(it.getNearbyLive(), position) }
                    reportLiveExposure(item.getBig().getNearbyLive(), position)
                }
                is SealedNearbyExploreItem.Row1With2 -> {
                    (item.getFirst() as? SealedNearbyExploreItem.LiveSmall)?.let { reportLiveExposure(it.getNearbyLive(), position) }
                    (item.getSecond() as? SealedNearbyExploreItem.LiveSmall)?.let { reportLiveExposure(it.getNearbyLive(), position) }
                    reportLiveExposure(item.getBig().getNearbyLive(), position)
                }
                else -> {}
            }
            when (val passed = adapter.items[position]) {
                is SealedNearbyExploreItem.LiveSmall -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Stops on a null live, a null feed, or a feed that disallows reporting. Otherwise it sends
     * both the generic exposure report and the live-feed report.
     */
    private fun reportLiveExposure(live: SealedNearbyExploreItem.NearbyLive?, position: Int) {
        live?: return
        val feed = live.feed ?: return
        if (!feed.isAllowReport()) {
            return
        }
        feed.reportExposure()
        feed.reportLiveFeedExposure()
    }

    companion object {

        // viewType 对应占用的列数
        private val spanSizeByViewType = hashMapOf(
                1 to 3,
                2 to 1,
                3 to 3,
                4 to 1,
                5 to 1,
                6 to 1,
                7 to 3,
                9 to 3,
                8 to 3
        )

        /**
         * Exposes the map read-only to the span lookup.
         */
        val spanSizeMap: Map<Int, Int>
            get() = spanSizeByViewType

        @JvmStatic
        fun newInstance(): NearbyExploreFragment {
            return NearbyExploreFragment()
        }
    }
}
