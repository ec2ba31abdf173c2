/*
 * Base fragment that drives its list through a view model instead of direct callbacks. The data
 * loader given to the wrapper only forwards refresh and load-more to the view model. Results come
 * back through pageListLiveData and failureLiveData, and handleList and handleFailure pass them to
 * the wrapper by page type.
 */
package com.bralefen.main.feed.rlw

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager
import com.bralefen.voice.VoicePlayViewCloseEvent

abstract class MvvmRlwFragment<T, A : RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>, L : RecyclerView.LayoutManager, V : RlwViewModel<T>>
    : RlwFragment<T, A, RecyclerListViewWrapper.RefreshListener<List<T>, List<T>>, L>() {
    /**
     * Created in onCreate, and reading it earlier throws; hasViewModel lets callers check first.
     */
    lateinit var viewModel: V

    val hasViewModel get() = ::viewModel.isInitialized

    abstract fun createViewModel(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        // The fragment is the owner, so values arrive only while it is started, which is after
        // onViewCreated has set rlw.
        viewModel.pageListLiveData.observe(this, Observer { handleList(it) })
        viewModel.failureLiveData.observe(this, Observer { handleFailure(it) })
    }

    /**
     * The wrapper's callbacks and forceRefresh are ignored, and results reach the list only
     * through the LiveData observers.
     */
    override fun createDataLoader() = object : RecyclerListViewWrapper.RefreshListener<List<T>, List<T>> {
        override fun loadMore(refreshcallback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?) {
            viewModel.loadMore()
        }

        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?, forceRefresh: Boolean) {
            EventBusManager.getInstance().getEventBus().post(VoicePlayViewCloseEvent())
            viewModel.refresh()
        }
    }

    /**
     * Open so subclasses can treat a DIFF page differently; by default it is delivered the same
     * way as REFRESH.
     */
    protected open fun handleDiffList(pageList: PageList<T>) {
        rlw.deliverLoadMoreResult(pageList.currentList, true, pageList.hasMore)
    }

    protected fun handleList(pageList: PageList<T>?) {
        pageList ?: return

        val currentList = pageList.currentList
        val hasMore = pageList.hasMore
        when (pageList.type) {
            // REFRESH, and DIFF by default, go through deliverLoadMoreResult. Only APPEND uses
            // deliverFooterResult.
            PageListType.REFRESH -> rlw.deliverLoadMoreResult(currentList, true, hasMore)
            PageListType.APPEND -> rlw.deliverFooterResult(currentList, true, hasMore)
            PageListType.DIFF -> handleDiffList(pageList)
            else -> {
            }
        }
    }

    protected open fun handleFailure(failure: PageFailure?) {
        // Only REFRESH and APPEND failures reach the wrapper, with a null list, false and no more
        // pages; DIFF and any other type are dropped.
        failure ?: return
        when (failure.type) {
            PageListType.REFRESH -> rlw.deliverLoadMoreResult(null, false, false)
            PageListType.APPEND -> rlw.deliverFooterResult(null, false, false)
            else -> {
            }
        }
    }
}
