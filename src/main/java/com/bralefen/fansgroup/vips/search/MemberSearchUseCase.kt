/*
 * Runs a member search: turns the caller's params into service params, calls the search service
 * and maps its response into a paged list wrapper of search members, passing success or failure to
 * the listener.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

private typealias UseCaseListener =
            (Either<Failure, FeedListWrapper<List<SearchMember>>>) -> Unit
class MemberSearchUseCase internal constructor(
    private val searchService: GetService<MemberSearchServiceParams, FansMemberListBean>
) : UseCase<FeedListWrapper<List<SearchMember>>, MemberSearchParams>() {
    override fun execute(
        params: MemberSearchParams,
        onResult: UseCaseListener
    ) {
        val serviceParams = params.toServiceParams()
        searchService.run(serviceParams, onResult) {
            // The response offset becomes a string cursor, and members already in
            // params.currentList are dropped from the data.
            FeedListWrapper<List<SearchMember>>(
                more = it.more,
                offset = it.offset.toString(),
                data = it.toSearchMembers(params)
            )
        }
    }
}
