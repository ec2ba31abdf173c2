/*
 * Runs the member service with the request parameters and turns the returned bean into a page of
 * list rows through buildMemberPage. The caller gets either a Failure or that page through
 * onResult, wrapped in an Either.
 */
package com.bralefen.fansgroup.member

import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class GetMemberUseCase(
    private val service: GetService<GetMemberServiceParams, FansMemberListBean>
) : UseCase<FeedListWrapper<List<MemberListItem>>, GetMemberParams>() {

    override fun execute(
        params: GetMemberParams,
        onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit
    ) {
        service.run(params.serviceParams, onResult) {
            buildMemberPage(it, params)
        }
    }
}
