/*
 * Posts a new comment or reply to the HttpConstant.REPLY.ADD endpoint and reports the outcome
 * through the UseCase callback as an Either. execute builds a ModelRequest whose listener turns a
 * failure into ErrorFailure, a null body into ServerError and a parsed FeedCommentItem into Right.
 * It then fills the form fields from AddCommentRequestParam and the user's mobile-binding flag,
 * and queues the request on HttpClient.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.cac.CacManager
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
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
import com.bralefen.user.UserUtils

class AddCommentCase:UseCase<FeedCommentItem, AddCommentRequestParam>() {
    private var currentTask: HttpTask? = null

    override fun execute(
        params: AddCommentRequestParam,
        onResult: (Either<Failure, FeedCommentItem>) -> Unit
    ) {
        val modelRequest: HttpRequest<*> = ModelRequest<FeedCommentItem>(
            1,
            HttpConstant.REPLY.ADD,
            object :
                ModelRequestListener<FeedCommentItem> {
                override fun onFailure(
                    httpError: HttpError?,
                    errno: Int,
                    error: String?,
                    httpResponse: FeedCommentItem?
                ) {
                    // The caller gets the server's errno and message before either follow-up below
                    // runs.
                    onResult(Either.Left(ErrorFailure(errno,error)))
                    currentTask = null
                    // Error number 1189 starts a new CacManager; every other error goes to
                    // CloudControlBlockManager with the same errno and message.
                    if (errno == 1189) {
                        CacManager().start()
                    } else {
                        CloudControlBlockManager.instance.showIsolationToast(errno, error)
                    }
                }

                override fun onResponse(httpResponse: FeedCommentItem?) {
                    // A successful call with no body is reported as a generic server error instead
                    // of passing null on.
                    if(httpResponse==null){
                        onResult(Either.Left(Failure.ServerError()))
                        return
                    }
                    onResult(Either.Right(httpResponse))
                    currentTask = null
                }

                override fun onAsyncResponse(data: FeedCommentItem?) {
                }

            }
        )

        val bindType: String
        // isbind is "Y" when UserUtils reports a bound mobile number and "N" otherwise.
        bindType = if (UserUtils.isMobileBound()) {
            "Y"
        } else {
            "N"
        }
        modelRequest.addPostParameter("relate_id", params.relate_id)
        modelRequest.addPostParameter("first_id", params.first_id)
        modelRequest.addPostParameter("second_id", params.second_id)
        // comment_type is posted as the fixed string "0", whatever params holds.
        modelRequest.addPostParameter("comment_type", "0")
        modelRequest.addPostParameter("extend", params.extend)
        modelRequest.addPostParameter("content", params.content)
        modelRequest.addPostParameter("isbind", bindType)
        modelRequest.addPostParameter("type", params.type)
        HttpClient.addRequest(modelRequest)
    }

}
