/*
 * Fetches one page of feed comments for a relate id through the app's HTTP client and reports the
 * outcome to onResult as an Either. Paging state lives in offset. Each non-null response
 * overwrites it with the server's offset, and the next execute call sends that value, so pages are
 * walked by calling execute in order on the same instance. A null body and a request failure both
 * become ServerError.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.blacklist.BlackManager
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

class GetFeedCommentUseCase : UseCase<FeedCommentItemList, FeedCommentRequestParam>() {
    /**
     * Starts at "0" for the first page. Only a non-null response updates it, so after a failure a
     * retry asks for the same page again.
     */
    var offset = "0"

    init {
        BlackManager.getInstance()
        StringUtils.getString(R.string.sn)
    }

    override fun execute(
        params: FeedCommentRequestParam,
        onResult: (Either<Failure, FeedCommentItemList>) -> Unit
    ) {
        val httpRequest = ModelRequest(0, HttpConstant.REPLY.FEED_COMMENT_LIST,
            object : ModelRequestListener<FeedCommentItemList?> {
                override fun onAsyncResponse(feedCommentItemList: FeedCommentItemList?) {}
                override fun onResponse(feedCommentItemList: FeedCommentItemList?) {
                    feedCommentItemList?.let {
                        offset = it.offset
                        onResult(Either.Right(feedCommentItemList))
                        onRequestFinished(null)
                    } ?: onResult(Either.Left(Failure.ServerError()))
                }

                override fun onFailure(
                    httpError: HttpError?, i: Int, s: String?,
                    feedCommentItemList: FeedCommentItemList?
                ) {
                    onResult(Either.Left(Failure.ServerError()))
                    onRequestFinished(null)
                }
            })
        httpRequest.addGetParameter("relate_id", params.pid)
        httpRequest.addGetParameter("offset", offset.toString())
        // The direct value comes entirely from the params' getFirstPageFlag, so this request only
        // sends on whatever that method decides.
        httpRequest.addGetParameter("direct", params.getFirstPageFlag())
        HttpClient.addRequest(httpRequest)
    }

    fun onRequestFinished(httpTask: HttpTask?) {
    }
}
