/*
 * Sends a vote and passes the outcome to onResult as an Either. The voteid and options from
 * VoteParam go as GET parameters on a ModelRequest queued on HttpClient. The listener turns a
 * failure into an ErrorFailure, a null body into a ServerError and a parsed VoteResult into
 * Either.Right.
 */
package com.bralefen.main.feed

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.feed.VoteParam
import com.bralefen.bean.feed.VoteResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

class VoteUseCase : UseCase<VoteResult, VoteParam>() {
    override fun execute(
        params: VoteParam,
        onResult: (Either<Failure, VoteResult>) -> Unit
    ) {
        val request = ModelRequest(0, HttpConstant.Vote.VOTE, object : ModelRequestListener<VoteResult> {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, data: VoteResult?) {
                onResult(Either.Left(ErrorFailure(errno, msg)))
                onTaskDone(null)
            }

            override fun onResponse(data: VoteResult?) {
                if (data == null) {
                    // Unlike the failure and success paths, the null-body path returns before
                    // calling onTaskDone.
                    onResult(Either.Left(Failure.ServerError()))
                    return
                }
                onResult(Either.Right(data))
                onTaskDone(null)
            }

            override fun onAsyncResponse(data: VoteResult?) {
            }
        })
        request.addGetParameter("voteid", params.voteid)
        request.addGetParameter("options", params.options)
        HttpClient.addRequest(request)
    }

    fun onTaskDone(task: HttpTask?) {
    }
}
