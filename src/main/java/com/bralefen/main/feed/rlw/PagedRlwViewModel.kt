/*
 * Paged view model that runs a use case for each refresh or load-more and publishes the outcome
 * through the inherited LiveData. refresh requests with a null offset, and loadMore passes the
 * offset saved from the last success. processEither stores the next offset and more flag from a
 * PageModel result. A forever observer on its own pageListLiveData keeps items in step with each
 * published page, and onCleared removes it because no lifecycle owner does.
 */
package com.bralefen.main.feed.rlw

import android.app.Application
import androidx.lifecycle.Observer
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

abstract class PagedRlwViewModel<S, Type, Param>(app: Application) : RlwViewModel<S>(app) {
    /**
     * While null, refresh and loadMore do nothing.
     */
    open var useCase: UseCase<Type, Param>? = null
    var offset: String? = null
    var isMore: Boolean = true

    private val pageListObserver = Observer<PageList<S>> {
        applyPageList(it)
    }

    init {
        pageListLiveData.observeForever(pageListObserver)
    }

    // Mirrors every delivered page into items
    private fun applyPageList(list: PageList<S>?) {
        list ?: return
        val currentList = list.currentList ?: emptyList()
        when (list.type) {
            PageListType.REFRESH -> {
                items = currentList
            }

            PageListType.DIFF -> {
                items = currentList
            }

            PageListType.APPEND -> {
                // APPEND concatenates; for example, 20 held items plus a 10-item page give 30.
                items = items + currentList
            }
        }
    }

    override fun loadMore() {
        useCase?.execute(getParams(offset, true)) { processEither(it, PageListType.APPEND) }
    }

    override fun refresh() {
        useCase?.execute(getParams(null)) { processEither(it, PageListType.REFRESH) }
    }

    abstract fun getParams(offset: String?, more: Boolean = false): Param

    open fun toItems(t: Type): List<S> {
        val model = t as? PageModel<*>
        return (model?.items as? List<S>) ?: emptyList()
    }

    override fun onCleared() {
        super.onCleared()
        pageListLiveData.removeObserver(pageListObserver)
    }

    protected fun processEither(
        either: Either<Failure, Type>,
        pageType: PageListType
    ) {
        // A result that is not a PageModel leaves offset null and isMore false.
        either.fold(
            fnL = { failureLiveData.value = PageFailure(pageType, it) },
            fnR = {
                val model = it as? PageModel<*>
                offset = model?.offset
                isMore = model?.more ?: false
                pageListLiveData.value = (PageList(toItems(it), isMore, pageType))
            })
    }
}
