/*
 * Fetches a page of joined fans groups by handing the params and callback straight to the injected
 * service, so results and failures reach the caller untouched.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase

class GetJoinedFansGroupUseCase(private val fansGroupService: GetServiceE<GetJoinedFansGroupParams, MyJoinedClubListData>) : UseCase<MyJoinedClubListData, GetJoinedFansGroupParams>() {
    override fun execute(params: GetJoinedFansGroupParams, onResult: (Either<Failure, MyJoinedClubListData>) -> Unit) {
        fansGroupService.request(params, onResult)
    }
}
