/*
 * Wires a pull-to-refresh list of PKItem rows to a presenter and passes list events on to a set of
 * feed plugins. initView must run first: it builds the PKFeedAdapter and layout manager, registers
 * the data observer and scroll listener, and stores the list wrapper last. Until then, every
 * method that goes through listWrapper or layoutManager does nothing. Refresh and load-more
 * requests from the wrapper go through refreshListener to the presenter, which answers through
 * updateData, showLoading, hideLoading and onRefreshFinished. The dispatchers read the plugins
 * field on every event, so a later setPlugins reaches them.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.views.recyclerview.LinearDividerDecoration

class ViewManagerImpl : Contract.ViewManager {

    /**
     * Set through setPresenter. While it is null, wrapper refresh and load-more requests are
     * dropped, and the adapter's load-more lambda returns null.
     */
    var presenter: Contract.Presenter? = null
        private set

    private var listWrapper: RecyclerListViewWrapper<List<PKItem>, List<PKItem>>? = null
    internal var layoutManager: RecyclerListViewWrapper.CleverLoadingLinearLayoutManagerStatic? = null
    internal var feedAdapter: PKFeedAdapter? = null

    /**
     * The adapter is given this list only once, in initView, so a later setPlugins reaches the
     * dispatchers and the layout manager but not the adapter.
     */
    var plugins: List<StaggeredFeedPlugin> = emptyList()
        private set

    /**
     * Registered on the adapter in initView, this observer forwards each change notification to
     * every plugin in list order.
     */
    private var dataObserPluginDispatcher = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            for (p in plugins) {
                p.onDataChanged()
            }
        }

        // The two-argument range change goes to the plugins' onItemRangeUpdated, while the payload
        // variant below goes to their onItemRangeChanged.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeUpdated(positionStart, itemCount)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeInserted(positionStart, itemCount)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeMoved(fromPosition, toPosition, itemCount)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeRemoved(positionStart, itemCount)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            for (p in plugins) {
                p.onItemRangeChanged(positionStart, itemCount, payload)
            }
        }
    }

    private var onScrollDispatcher = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            for (p in plugins) {
                p.onScrollStateChanged(recyclerView, newState)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            for (p in plugins) {
                p.onScrolled(recyclerView, dx, dy)
            }
        }
    }

    /**
     * Handed to the wrapper through setUpList, this listener forwards refresh and load-more
     * requests, with their callbacks, to the presenter.
     */
    val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<PKItem>, List<PKItem>> {
        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?, first: Boolean) {
            presenter?.refresh(callback, first)
        }

        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?) {
            presenter?.loadMore(callback)
        }
    }

    override fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    override fun getRecyclerView(): RecyclerView? {
        return listWrapper?.recyclerView
    }

    /**
     * The loading state is shown either way; only autoRefresh jumps to the first item and triggers
     * a page load.
     */
    override fun refresh(autoRefresh: Boolean) {
        listWrapper?.run {
            showLoadingState()
            if (autoRefresh) {
                layoutManager?.scrollToPositionWithOffset(0, 0)
                loadNextPage()
            }
        }
    }

    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    /**
     * An empty list sets wrapper state 2 and anything else sets 1. The wrapper's paging flags are
     * updated before the adapter gets the same list and flags.
     */
    override fun updateData(feedList: List<PKItem>, hasMore: Boolean, isFirstPage: Boolean) {
        listWrapper?.apply {
            setState(if (feedList.isEmpty()) 2 else 1)
            this.hasMore = hasMore
            this.isFirstPage = isFirstPage
        }
        feedAdapter?.updateFeedList(feedList, hasMore, isFirstPage)
    }

    /**
     * Passing false does nothing; hiding goes through hideLoading instead.
     */
    override fun showLoading(isShowLoading: Boolean) {
        if (isShowLoading) listWrapper?.setState(3)
    }

    override fun hideLoading() {
        listWrapper?.setState(1)
    }

    /** A finished refresh leaves the pull-to-refresh header. */
    override fun onRefreshFinished() {
        listWrapper?.swipeLayout?.setRefreshing(false)
    }

    /**
     * Same steps as refresh(): jump to the first item with zero offset, then ask the wrapper to
     * refresh.
     */
    override fun scrollToTop() {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        listWrapper?.refresh()
    }

    /**
     * The steps run in order: shared pool, adapter, scroll listener, top padding, layout manager,
     * setUpList, and finally storing listWrapper.
     */
    override fun initView(view: View, pool: RecyclerView.RecycledViewPool?, fromTag: String?, tag: String?, extraTag: String?, paddingTop: Int) {
        val wrapper = view.findViewById<RecyclerListViewWrapper<List<PKItem>, List<PKItem>>>(R.id.list_wrapper)

        // A non-null pool lets this list reuse view holders with other lists that share it.
        pool?.also { wrapper.recyclerView.setRecycledViewPool(it) }

        // The trailing lambda builds load-more params from the presenter's use case params, the
        // lambda argument and the presenter's hasMore flag.
        feedAdapter = PKFeedAdapter(wrapper, wrapper.context, fromTag, tag, extraTag, PKInjectHelper.getFeedListener()) {
            val p = presenter ?: return@PKFeedAdapter null
            PkLoadMoreParams(p.getUseCaseParams(), it, p.hasMore())
        }.also {
            it.plugins = plugins
            it.registerAdapterDataObserver(dataObserPluginDispatcher)
        }

        with(wrapper) {
            recyclerView.addOnScrollListener(onScrollDispatcher)
            // Only the top padding is replaced; the other three sides keep their current values.
            recyclerView.setPadding(recyclerView.paddingLeft, paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
            // Notifies the plugins once a layout pass has completed
            layoutManager = object : RecyclerListViewWrapper.CleverLoadingLinearLayoutManagerStatic(wrapper, wrapper.context) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    state?.let { s ->
                        plugins.forEach {
                            it.onLayoutCompleted(s)
                        }
                    }
                }
            }
            setUpList(layoutManager, feedAdapter, refreshListener, LinearDividerDecoration())
            swipeLayout.setBackgroundColor(Color.WHITE)
            listWrapper = wrapper
        }
    }

    override fun refresh() {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        listWrapper?.refresh()
    }
}
