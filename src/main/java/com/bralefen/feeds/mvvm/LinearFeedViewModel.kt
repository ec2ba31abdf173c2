package com.bralefen.feeds.mvvm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.IGetFeed
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType

/**
 * The rows of a linear feed list and its paging cursor; loaded pages go to getPageList and
 * failures to getPageFailure, for the fragment to show.
 */
abstract class LinearFeedViewModel<T : IGetFeed>(app: Application) : AndroidViewModel(app) {
    private var items: List<T> = emptyList()
    private var offset: String? = null
    private val pageList = MutableLiveData<PageList<T>>()
    private val pageFailure = MutableLiveData<PageFailure>()

    fun getItems(): List<T> = items

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun getOffset(): String? = offset

    fun setOffset(offset: String?) {
        this.offset = offset
    }

    fun getPageList(): MutableLiveData<PageList<T>> = pageList

    fun getPageFailure(): MutableLiveData<PageFailure> = pageFailure

    abstract fun loadMore()

    abstract fun refresh()

    /**
     * Drops the rows of feed (a deleted dynamic) and publishes the rest as a DIFF page.
     */
    fun removeFeed(feed: BaseFocusFeed) {
        val kept = items.filter { it.getFeed()?.baseFeed?.relateid != feed.relateid }
        if (kept.size != items.size) {
            items = kept
            pageList.value = PageList(kept, pageList.value?.more ?: false, PageListType.DIFF)
        }
    }
}
