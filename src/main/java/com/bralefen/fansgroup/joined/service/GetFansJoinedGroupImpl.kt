/*
 * Adapts FansGroupManagerV2's listener-based joined-club list request to the Either callback of
 * GetServiceE. The start and length from the params pass straight through, and the listener turns
 * each outcome into one onResult call: a failure, or a successful response with a null body,
 * becomes Left(ServerError), otherwise Right with the data.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener

object GetFansJoinedGroupImpl :
    GetServiceE<GetJoinedFansGroupParams, MyJoinedClubListData> {
    override fun request(
        params: GetJoinedFansGroupParams,
        onResult: (Either<Failure, MyJoinedClubListData>) -> Unit
    ) {
        FansGroupManagerV2.getInstance()
            .getMyJoinedClubList(params.start, params.length, object : ModelRequestListener<MyJoinedClubListData> {
                // Left empty, so this adapter reports results only from onResponse and onFailure.
                override fun onAsyncResponse(data: MyJoinedClubListData?) {

                }

                override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    errmsg: String?,
                    data: MyJoinedClubListData?
                ) {
                    // The HttpError, errno and errmsg are dropped; callers see only a generic
                    // ServerError.
                    return onResult(Either.Left(Failure.ServerError()))
                }

                override fun onResponse(data: MyJoinedClubListData?) {
                    return onResult(
                        if (data == null) Either.Left(Failure.ServerError()) else Either.Right(data)
                    )
                }

            })
    }
}
