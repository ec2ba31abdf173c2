/*
 * Fetches one focus feed and passes it to onResult as an Either. The request sends the feed id as
 * relateid together with flush=1, parses the body with FocusFeedParser and is queued on
 * HttpClient. The result therefore reaches the caller through the listener callbacks, not as the
 * return value of execute.
 */
package com.bralefen.main.feed

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoteParam
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener

class GetFeedInfoUseCase : UseCase<BaseFocusFeed, VoteParam>() {
    override fun execute(
        params: VoteParam,
        onResult: (Either<Failure, BaseFocusFeed>) -> Unit
    ) {
        val request = ModelAdapterRequest(
            0,
            HttpConstant.FEED.GET_FEED_INFO,
            object : ModelRequestListener<BaseFocusFeed> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, data: BaseFocusFeed?) {
                    // The server's errno and message are kept inside an ErrorFailure on the Left
                    // side.
                    onResult(Either.Left(ErrorFailure(errno, msg)))
                    onTaskDone(null)
                }

                override fun onResponse(data: BaseFocusFeed?) {
                    // A response with no parsed body counts as a ServerError, and this path
                    // returns without calling onTaskDone.
                    if (data == null) {
                        onResult(Either.Left(Failure.ServerError()))
                        return
                    }
                    onResult(Either.Right(data))
                    onTaskDone(null)
                }

                override fun onAsyncResponse(data: BaseFocusFeed?) {
                }
            }
        )
        // The id comes from VoteParam.feedId, so feedId "42" is sent as relateid=42.
        request.addGetParameter("relateid", params.feedId)
        request.addGetParameter("flush", "1")
        request.setParser(BaseFocusFeed.FocusFeedParser())
        HttpClient.addRequest(request)
    }

    fun onTaskDone(task: HttpTask?) {
    }
}
