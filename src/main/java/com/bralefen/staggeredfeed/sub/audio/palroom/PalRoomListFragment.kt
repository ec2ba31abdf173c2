/*
 * Shows a two-column staggered grid of feeds and reports exposure for fully visible live feeds.
 * Exposure is reported when scrolling goes idle, after the first full layout following a refresh
 * page list, and when exposure is resumed. The exposureEnabled flag gates all reporting and is
 * switched by the hide, visible-hint and resume callbacks. Item clicks pass the view model's
 * cursor, paging offset and live items to a listener from InjectHelper. onCreate must run before
 * any click, because it sets feedCategory.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PalRoomListFragment : MvvmRlwFragment<BaseFeed, PalRoomListAdapter, StaggeredGridLayoutManager, PalRoomListViewModel>(),
    BaseStaggeredFragment {
    /**
     * Set in onCreate, so the click handler would throw if it ran earlier.
     */
    private lateinit var feedCategory: FeedCategory
    private var showMoreFlag: Boolean = false
    /**
     * Only onHiddenChanged sets this to true, and onResume resumes exposure only when it is true.
     */
    private var visibleToUser: Boolean = false

    override fun getRecyclerView2(): RecyclerView? {
        return if (isAdded) rlw.recyclerView else null
    }

    private var appBarOffsetAware: AppBarOffsetAware? = null

    override fun createViewModel(): PalRoomListViewModel {
        return ViewModelProviders.of(this).get(PalRoomListViewModel::class.java)
    }

    var firstSource: String? = null
    var secondSource: String? = null
    /**
     * Starts true, so the first full layout reports exposure even before any page list arrives.
     */
    private var needRefresh = true
    private var rankName: String = ""

    companion object {
        @JvmStatic
        fun newInstance(rank_name: String, firstSource: String?, secondSource: String?): PalRoomListFragment {
            return PalRoomListFragment().apply {
                arguments = Bundle().apply {
                    putString("key_rank_name", rank_name)
                    putString("first_source", firstSource)
                    putString("second_source", secondSource)
                }
            }
        }
    }

    private var exposureEnabled = true

    init {
        ShowConfig.DEFAULE_SHOWCONFIG.apply {
            exposureEnabled = true
        }
    }

    private val gridListener: PalRoomGridViewHolder.Listener = object : PalRoomGridViewHolder.Listener {

        // Null cursor or offset values become empty strings, and only LiveFeed items are passed
        // on. If there is no factory or it returns no listener, the click does nothing.
        override fun onItemClick(view: View, pos: Int, audio: LiveFeed) {
            val outerLiveParams = GetLiveParams(
                viewModel.cursor ?: "",
                viewModel.pageOffset ?: "",
                name_source = feedCategory.name_source
            )
            val liveParams = GetStaggeredLivesUseCaseParams(outerLiveParams, emptyList())
            InjectHelper.listenerFactory?.createListener(view.context)?.let {
                it.onFeedClick(
                    firstSource, feedCategory, 0, pos, viewModel.items.filterIsInstance<LiveFeed>(), audio,
                    viewModel.cursor ?: "", rankName, selectedPosition, view.context, showMoreFlag, liveParams, viewModel.hasMore, secondSource
                )
            }
        }
    }

    private var selectedPosition: Int = -1
    private var plugins: List<StaggeredFeedPlugin> = emptyList()

    private val exposureScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                processExposure()
            }
        }
    }

    /**
     * Reporting runs on the main dispatcher. Each layout position is mapped to its view holder's
     * adapter position, and a position with no view holder gives null, which reportExposureAt
     * ignores. Any exception stops the rest of that pass without surfacing.
     */
    private fun processExposure() {
        if (!exposureEnabled) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                getVisibleRange().forEach {
                    reportExposureAt(rlw?.recyclerView?.findViewHolderForLayoutPosition(it)?.adapterPosition)
                }
            } catch (e: Exception) {
                // exposure reporting failures are ignored
            }
        }
    }

    /**
     * Each find call returns one position per span. The range runs from span 0's first fully
     * visible position to the last span's last one. For example, first [2,3] and last [8,9] give
     * 2..9. A missing layout manager gives an empty range.
     */
    private fun getVisibleRange(): IntRange {
        return layoutManager?.let { lm ->
            val items1 = lm.findFirstCompletelyVisibleItemPositions(null)
            val firstVisible = items1.firstOrNull() ?: 0
            val items = lm.findLastCompletelyVisibleItemPositions(null)
            val lastVisible = items.lastOrNull() ?: 0
            firstVisible..lastVisible
        } ?: IntRange.EMPTY
    }

    /**
     * Only a REFRESH page list re-arms the one-shot report in onLayoutCompleted. Other page lists
     * are reported only when scrolling goes idle.
     */
    private fun onPageListChanged(list: PageList<*>) {
        when (list.type) {
            PageListType.REFRESH -> needRefresh = true
            else -> {}
        }
    }

    /**
     * This only blocks new passes; a pass already launched still finishes.
     */
    fun pauseExposure(from: String) {
        exposureEnabled = false
    }

    /**
     * Reports the items on screen at once instead of waiting for the next scroll.
     */
    fun resumeExposure(from: String) {
        exposureEnabled = true
        processExposure()
    }

    override fun createAdapter(): PalRoomListAdapter {
        // Throws if the fragment is not attached to an activity.
        return PalRoomListAdapter(gridListener, rlw, activity!!)
    }

    override fun createLayoutManager(): StaggeredGridLayoutManager {
        return object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {

            /**
             * Pre-layout passes are skipped so exposure reads final positions. Clearing
             * needRefresh limits this to one report per refresh.
             */
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (needRefresh) {
                    if (!state.isPreLayout) {
                        needRefresh = false
                        processExposure()
                    }
                }
            }
        }
    }


    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        recyclerView.addOnScrollListener(exposureScrollListener)
    }

    /**
     * Column and row gaps are derived from these two pixel values in the item decoration.
     */
    val horizontalSpacing = DisplayUtils.dip2px(4.5f)
    val verticalSpacing = DisplayUtils.dip2px(4.5f)

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {

            /**
             * Each item gets half the vertical spacing above and below, so neighbouring rows end
             * up one full spacing apart. An odd value loses a pixel: 13 gives 6 + 6 = 12. The left
             * span pads its right side and the right span pads its left side, so the gap between
             * columns is twice horizontalSpacing. Items without staggered layout params, or in any
             * other span, keep the outRect they were given.
             */
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val params = view.layoutParams
                val spans = (params as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex
                when (spans) {
                    0 -> {
                        outRect.set(0, verticalSpacing / 2, horizontalSpacing, verticalSpacing / 2)

                    }
                    1 -> {
                        outRect.set(horizontalSpacing, verticalSpacing / 2, 0, verticalSpacing / 2)

                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        return if (isAdded) viewModel.getFeedCount() else 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rank name is stored both as rankName and as the view model's cursor. If the key is
        // absent, both become empty strings.
        arguments?.let {
            rankName = it.getString("key_rank_name", "")
            viewModel.cursor = it.getString("key_rank_name", "")
            firstSource = it.getString("first_source")
            secondSource = it.getString("second_source")
        }
        feedCategory = FeedCategory("", viewModel.cursor ?: "", "", "")
        // This is null unless the grandparent fragment implements AppBarOffsetAware.
        appBarOffsetAware = parentFragment?.parentFragment as? AppBarOffsetAware
        viewModel.filterTag = firstSource
        viewModel.filterSource = secondSource
        viewModel.pageListLiveData.observe(this) {
            onPageListChanged(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pal_room_list, container, false)
    }

    /**
     * Hiding pauses reporting, and showing again resumes it and reports the items on screen right
     * away.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseExposure("onHiddenChanged")
            visibleToUser = false
        } else {
            resumeExposure("onHiddenChanged")
            visibleToUser = true
        }
    }

    override fun onPause() {
        super.onPause()
        // The cursor, which holds the rank name, is the page key for BehaviorHelper visibility
        // tracking. Nothing is sent when it is null.
        viewModel.cursor?.let {
            BehaviorHelper.onPageInvisible(it)
        }

    }

    override fun onResume() {
        super.onResume()
        if (visibleToUser) resumeExposure("onResume")
        viewModel.cursor?.let {
            BehaviorHelper.onPageVisible(it)
        }

    }

    fun reportExposureAt(position: Int?) {
        // A null or out-of-range position does nothing. Only a LiveFeed whose isAllowReport is
        // true sends both exposure reports.
        position?.takeIf { it >= 0 && it < adapter.items.size }?.let { adapter.items.get(it) }?.let { (it as? LiveFeed)?.takeIf { it.isAllowReport() }?.let { feed ->
            feed.reportExposure()
            feed.reportLiveFeedExposure()
        } }
    }

    override fun refresh() {
        if (isAdded) {
            // Scrolling to the top first means the reloaded list is shown from its start.
            layoutManager.scrollToPositionWithOffset(0, 0)
            rlw.refresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A true hint does not resume reporting. That happens through onHiddenChanged, or through
        // onResume once visibleToUser is true.
        if (!isVisibleToUser) {
            pauseExposure("setUserVisibleHint")
            visibleToUser = false
        }

    }
}
