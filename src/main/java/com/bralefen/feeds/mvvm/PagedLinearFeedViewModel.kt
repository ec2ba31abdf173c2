/*
 * Adds paged loading to a linear feed view model. refresh and loadMore run the optional use case
 * with params built from null or from the current offset. processEither turns each result into a
 * PageFailure or a PageList on the page-list LiveData. An observer registered in init feeds each
 * PageList back into the items, replacing them on REFRESH or DIFF and appending on APPEND, and
 * onCleared removes that observer.
 */
package com.bralefen.feeds.mvvm

import android.app.Application
import androidx.lifecycle.Observer
import com.bralefen.feeds.IGetFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.PageModel

abstract class PagedLinearFeedViewModel<T : IGetFeed, Type, Param>(app: Application) : LinearFeedViewModel<T>(app) {

    /**
     * If null, refresh and loadMore do nothing.
     */
    open val useCase: UseCase<Type, Param>? = null
    var hasMore: Boolean = true
    private val pageObserver = Observer<PageList<T>> { list ->
        onPageChanged(this, list)
    }

    init {
        getPageList().observeForever(pageObserver)
    }

    private fun onPageChanged(viewModel: PagedLinearFeedViewModel<T, Type, Param>, list: PageList<T>?) {
        if (list == null) {
            return
        }
        val list1 = list.currentList ?: emptyList()
        when (list.type) {
            PageListType.REFRESH, PageListType.DIFF -> {
                viewModel.setItems(list1)
            }
            PageListType.APPEND -> {
                // APPEND concatenates, so 20 held items plus a 10-item page give 30.
                viewModel.setItems(viewModel.getItems() + list1)
            }
            else -> {
            }
        }
    }

    protected open fun onResultLoaded(model: Type) {
    }

    abstract fun buildParams(query: String?): Param

    override fun loadMore() {
        useCase?.let { uc ->
            uc.execute(buildParams(getOffset())) { either ->
                processEither(either, PageListType.APPEND)
            }
        }
    }

    override fun refresh() {
        useCase?.let { uc ->
            uc.execute(buildParams(null)) { either ->
                processEither(either, PageListType.REFRESH)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        getPageList().removeObserver(pageObserver)
    }

    open fun extractItems(t: Type): List<T> {
        // Results that are not a PageModel, or whose items are not a List, give an empty list.
        val pageModel = t as? PageModel<*>
        @Suppress("UNCHECKED_CAST")
        return pageModel?.items as? List<T> ?: emptyList()
    }

    protected fun processEither(either: Either<Failure, Type>, pageType: PageListType) {
        either.fold({ failure ->
            getPageFailure().value = PageFailure(pageType, failure)
        }, { model ->
            val pageModel = model as? PageModel<*>
            setOffset(pageModel?.offset)
            // A result that is not a PageModel passes a null offset and sets hasMore to false.
            hasMore = pageModel?.more ?: false
            onResultLoaded(model)
            // onResultLoaded runs before this post, and setValue must run on the main thread,
            // where it hands the list to onPageChanged at once.
            getPageList().value = PageList(extractItems(model), hasMore, pageType)
        })
    }
}
