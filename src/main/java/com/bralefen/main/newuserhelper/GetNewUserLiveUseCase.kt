/*
 * Fetches a page of new-user live feeds through the injected service and passes the reply to the
 * caller. A failure passes through unchanged. A success becomes a NewUserFeedResult whose list is
 * either the fetched feeds alone or those feeds merged with the feeds the caller already holds.
 */
package com.bralefen.main.newuserhelper

import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.home.channels.hot.mergeFeeds
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.network.LiveServiceNet

/**
 *    desc   : 新用户直播流 UseCase
 */
class GetNewUserLiveUseCase constructor(private val getLivesService: LiveServiceNet<NewUserLiveData, NewUserUseCaseServiceParams>)
    : UseCase<NewUserFeedResult, NewUserUseCaseServiceParams>() {

    override fun execute(params: NewUserUseCaseServiceParams, onResult: (Either<Failure, NewUserFeedResult>) -> Unit) {
        getLivesService.request(params) {
            onResult.invoke(it.map {
                val datas = if (params.shouldMerge()) {
                    val currentData = params.currentFeeds
                    // A null feed list counts as empty, so the merge and the plain branch never
                    // receive null.
                    val nextData = it.feeds ?: emptyList()
                    mergeFeeds(currentData, nextData)
                } else {
                    it.feeds ?: emptyList()
                }
                NewUserFeedResult(it.more, it.offset, it, datas)
            })
        }
    }
}
