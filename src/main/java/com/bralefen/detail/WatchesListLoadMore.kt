/*
 * Base for paged feed loaders. Subclasses report their page size and whether more pages remain,
 * and deliver each page or a failure through a callback. The base holds the paging cursors and the
 * position that the manager fills in.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * 获取 feeds
 * [hasMore] 是否还有更多
 * [cursor] 下一个请求的参数
 * [lastId] 同样下一个请求的参数
 * [nextId] 紧接着这次请求的后一次请求的参数
 */
abstract class WatchesListLoadMore {

    var cursor: String? = ""

    var lastId: String? = ""

    var nextId: String? = null

    var position: Int = 0

    abstract fun getPageSize(): Int

    abstract fun hasMore(): Boolean

    open fun getLoadMoreParams(): WatchesListLoadMoreParams? = null

    abstract fun loadFeeds(callback: (result: Either<Failure, List<LiveFeed>>) -> Unit)
}
