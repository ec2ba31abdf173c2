/*
 * Pages new-user live feeds for the watch list by running a use case over a network service that
 * parses new-user responses. Paging state starts from the constructor params: hasMore, offset and
 * a fixed cursor. Each successful response overwrites hasMore and offset, so the next loadFeeds
 * call asks for the following page.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.main.newuserhelper.EnterLiveNewUserHelper
import com.bralefen.main.newuserhelper.GetNewUserLiveUseCase
import com.bralefen.main.newuserhelper.NewUserUseCaseServiceParams
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

class NewUserLoadMore(private val loadParams: NewUserParams) : WatchesListLoadMore() {

    var hasMore: Boolean = loadParams.more

    override fun hasMore(): Boolean = hasMore
    /**
     * Sent unchanged with every request; nothing here reassigns it.
     */
    private var cursor2: String = loadParams.param.tagApi

    override fun getPageSize(): Int = loadParams.param.num

    var offset = loadParams.param.offset
    private val liveService = LiveServiceNet<NewUserLiveData, NewUserUseCaseServiceParams>(
        url = HttpConstant.FEED.GetNewUserLiveFeeds,
        parser = EnterLiveNewUserHelper::parse,
        dataClass = NewUserLiveData::class.java
    )

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        val params = NewUserUseCaseServiceParams(cursor2, offset, getPageSize())
        GetNewUserLiveUseCase(liveService).execute(params) {
            val either = it.map {
                hasMore = it.more
                // A non-numeric or null offset, such as "abc", keeps the previous value; "20"
                // becomes 20.
                offset = it.offset?.toIntOrNull() ?: offset
                // Items that are not LiveFeed are dropped, so a page may hold fewer than num
                // entries.
                it.data.filterIsInstance<LiveFeed>()
            }
            onResult(either)
        }
    }
}
