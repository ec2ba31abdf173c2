package com.bralefen.staggeredfeed.sub.pk

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * One page of the PK feed: whether more follow, the offset of the next page and the PKs.
 */
class PKFeedPage {
    var more: Boolean = false
    var offset: String? = null
    var feeds: List<PKFeedItem>? = null
}

/**
 * Loads a page of a PK channel's feed (params.pkId) from params.offset. The watch page's paging
 * state (cursor, lastId, nextId) is sent along when set. Right carries the page; Left a failed
 * request or an answer without data.
 */
class PKUseCase : UseCase<PKFeedPage, PKUseCaseParams>() {
    var cursor: String? = null
    var lastId: String? = null
    var nextId: String? = null

    override fun execute(params: PKUseCaseParams, onResult: (Either<Failure, PKFeedPage>) -> Unit) {
        val request = JsonRequest(HttpConstant.FEED.PK_SQUARE, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                val page = data?.let { JSONUtils.fromJson(PKFeedPage::class.java, it.toString()) }
                onResult(if (page == null) Either.Left(Failure.ServerError()) else Either.Right(page))
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("name", params.pkId)
        request.addGetParameter("offset", params.offset)
        cursor?.let { request.addGetParameter("cursor", it) }
        lastId?.let { request.addGetParameter("last_id", it) }
        nextId?.let { request.addGetParameter("next_id", it) }
        HttpClient.send(request)
    }
}
