/*
 * Fetches the detail of a comment, with its replies paged by an offset that the instance keeps.
 * execute builds a GET request from the relate id, first id, page size and stored offset, and
 * queues it on HttpClient. A failure is delivered as Left(ErrorFailure) with the server code and
 * message, and a null response as Left(ServerError). A successful response first stores the offset
 * it returns and then is delivered as Right, so repeated calls on the same instance move through
 * the pages.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

class GetCommentDetailCase : UseCase<FeedCommentItem, CommentDetailRequestParam>() {
    /**
     * Starts at 0 and is replaced by each successful response's offset, which the next execute
     * sends.
     */
    private var offset = 0

    override fun execute(
        params: CommentDetailRequestParam,
        onResult: (Either<Failure, FeedCommentItem>) -> Unit
    ) {
        val modelRequest: HttpRequest<*> = ModelRequest<FeedCommentItem>(
            0,
            HttpConstant.REPLY.COMMENT_DETAIL,
            object : ModelRequestListener<FeedCommentItem> {
                override fun onFailure(error: HttpError?, errorCode: Int, message: String?, response: FeedCommentItem?) {
                    onResult(Either.Left(ErrorFailure(errorCode, message)))
                    clearTask(null)
                }

                override fun onAsyncResponse(response: FeedCommentItem?) {
                }

                override fun onResponse(response: FeedCommentItem?) {
                    // A null body is reported as a server error, and the method returns before
                    // clearTask.
                    if (response == null) {
                        onResult(Either.Left(Failure.ServerError()))
                        return
                    }
                    // The offset is stored before onResult runs, so a request made from inside the
                    // callback already uses the new offset.
                    setOffset(response.offset)
                    onResult(Either.Right(response))
                    clearTask(null)
                }

            })
        modelRequest.addGetParameter("relate_id", params.relate_id)
        modelRequest.addGetParameter("first_id", params.first_id)
        modelRequest.addGetParameter("offset", "$offset")
        modelRequest.addGetParameter("num", "${params.num}")

        HttpClient.addRequest(modelRequest)
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun clearTask(request: HttpTask?) {

    }

}
