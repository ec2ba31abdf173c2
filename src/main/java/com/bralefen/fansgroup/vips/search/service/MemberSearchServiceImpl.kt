/*
 * Runs one paged member search and delivers the result to onResult asynchronously. run builds a
 * SecurityPostJsonRequest to the searchClubMemberList endpoint and adds the token, anchor,
 * keyword, position, offset and a fixed page size. It then queues the request on HttpClient. The
 * listener turns the reply into an Either: any transport failure or unparseable body becomes
 * ServerError, and otherwise transform maps the FansMemberListBean to the caller's type.
 */
package com.bralefen.fansgroup.vips.search.service

import com.bralefen.XpackConfig
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.service.parseMemberList
import com.bralefen.fansgroup.vips.search.MemberSearchServiceParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object MemberSearchServiceImpl :
    GetService<MemberSearchServiceParams, FansMemberListBean> {

    private val searchMemberUrl =
        "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}/Club/Vip/searchClubMemberList?f=${XpackConfig.getChannel()}"

    override fun <T> run(
        params: MemberSearchServiceParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (FansMemberListBean) -> T
    ) {
        val jsonRequestListener = object : JsonRequestListener {
            override fun onFailure(
                e: HttpError?,
                errno: Int,
                msg: String?,
                jsonObject: JSONObject?
            ) {
                // The error, errno and message are all dropped, so a caller only ever sees
                // ServerError.
                onResult(Either.Left(Failure.ServerError()))
            }

            override fun onResponse(jsonObject: JSONObject?) {
                val parsed = parseMemberList(jsonObject)
                // A null from parseMemberList counts as a server failure, in the same way as a
                // transport error.
                val either: Either<Failure, T> = if (parsed == null) {
                    Either.Left(Failure.ServerError())
                } else {
                    Either.Right(transform(parsed))
                }
                onResult(either)
            }
        }
        val request =
            SecurityPostJsonRequest(searchMemberUrl, jsonRequestListener)
        request.addSecurityPostParameter("token", params.token)
        request.addSecurityPostParameter("anchor_uid", params.anchorId)
        request.addSecurityPostParameter("key", params.keyWord)
        // The position is sent one higher than in params, so 0 goes out as 1.
        request.addSecurityPostParameter("position", params.position + 1)
        // A null offset starts from the first record, and each page asks for 20 entries.
        request.addSecurityPostParameter("start", params.offset ?: "0")
        request.addSecurityPostParameter("length", "20")
        HttpClient.addRequest(request)
    }
}
