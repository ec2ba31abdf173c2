/*
 * Fetches one page of fan group members through FansGroupManagerV2 for the given anchor uid, club
 * id and start offset, and reports the outcome through onResult as an Either. Network failures and
 * unparseable responses both become a ServerError on the Left. On success the parsed bean goes
 * through the caller's transform, so the Right carries whatever type the caller picked.
 */
package com.bralefen.fansgroup.member.service

import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.GetMemberServiceParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

class GetMemberServiceImpl : GetService<GetMemberServiceParams, FansMemberListBean> {

    override fun <T> run(
        params: GetMemberServiceParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (FansMemberListBean) -> T
    ) {
        FansGroupManagerV2.getInstance().getMemberList(
            params.anchorUid,
            params.clubId,
            params.start,
            object : JsonRequestListener {
                // Every HTTP failure maps to the same ServerError; errno and the message are
                // dropped.
                override fun onFailure(
                    hError: HttpError?,
                    errno: Int,
                    error: String?,
                    jsonObject: JSONObject?
                ) {
                    onResult(Either.Left(Failure.ServerError()))
                }

                override fun onResponse(jsonObject: JSONObject?) {
                    // A null from parseMemberList becomes a ServerError; an exception thrown
                    // inside transform is not caught here.
                    val result =
                        parseMemberList(jsonObject)?.let { Either.Right(transform(it)) } ?: Either.Left(
                            Failure.ServerError()
                        )

                    onResult(result)
                }

            })
    }
}
