/*
 * Builds one ModelRequest per execute call, attaches the two ids as POST parameters and hands the
 * request to HttpClient. The anonymous listener turns each outcome into an Either for the caller.
 * A failure becomes Left(ErrorFailure) with the server's error number and message, a null body
 * becomes Left(Failure.ServerError()), and a non-null FeedCommentItem becomes Right.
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

/**
 * Deletes a comment by posting relate_id and comment_id to HttpConstant.REPLY.DELETE; the outcome
 * arrives through onResult.
 */
internal class DeletaCommentCase : UseCase<FeedCommentItem, DeleteCommentRequestParam>() {

    private var httpTask: HttpTask? = null

    override fun execute(params: DeleteCommentRequestParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        val request: HttpRequest<*> = ModelRequest<FeedCommentItem>(1,
                HttpConstant.REPLY.DELETE,
                object : ModelRequestListener<FeedCommentItem> {
                    override fun onFailure(error: HttpError?, errorno: Int, msg: String?, extra: FeedCommentItem?) {
                        // errorno and msg pass through unchanged, so callers can read the server's
                        // code and text from ErrorFailure.
                        onResult(Either.Left(ErrorFailure(errorno, msg)))
                        httpTask = null
                    }

                    // Nothing happens here; the caller is notified only from onFailure or
                    // onResponse.
                    override fun onAsyncResponse(response: FeedCommentItem?) {
                    }

                    override fun onResponse(t: FeedCommentItem?) {
                       if (t == null) {
                            onResult(Either.Left(Failure.ServerError()))
                        } else {
                            onResult(Either.Right(t))
                            httpTask = null
                        }
                    }
                })

        // Both parameters are set before HttpClient.addRequest, so they are part of the request
        // when it is handed over.
        request.addPostParameter("relate_id", params.relate_id)
        request.addPostParameter("comment_id", params.comment_id)

        HttpClient.addRequest(request)
    }
}
