/*
 * Removes a favorite from a comment and reports the outcome to onResult as an Either. The request
 * names the relate id and comment id from the params, plus the current user's id. A non-null body
 * becomes Right, and a null body becomes ServerError. A request failure carries its error number
 * and message in ErrorFailure.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.lidroid.xutils.BaseBean

class UnFavoriteCommentCase : UseCase<BaseBean, CommentFavoriteParam>() {
    private var httpTask: HttpTask? = null

    override fun execute(
        params: CommentFavoriteParam,
        onResult: (Either<Failure, BaseBean>) -> Unit
    ) {
        val httpRequest =
            ModelRequest(
                0,
                HttpConstant.REPLY.UNFAVORITE_COMMENT,
                object : ModelRequestListener<BaseBean?> {
                    override fun onAsyncResponse(baseBean: BaseBean?) {}
                    override fun onResponse(baseBean: BaseBean?) {
                        baseBean?.let {
                            onResult(Either.Right(baseBean))
                            httpTask = null
                        } ?: onResult(Either.Left(Failure.ServerError()))
                    }

                    override fun onFailure(
                        error: HttpError?,
                        errno: Int,
                        msg: String?,
                        baseBean: BaseBean?
                    ) {
                        // Unlike the null-body case, this keeps errno and msg, so the caller
                        // receives the server's own code and reason.
                        onResult(Either.Left(ErrorFailure(errno, msg)))
                        httpTask = null
                    }
                })
        httpRequest.addGetParameter("relate_id", params.relate_id)
        httpRequest.addGetParameter("comment_id", params.comment_id)
        // The user id is read from UserUtilsLite when the request is built, not taken from the
        // params.
        httpRequest.addGetParameter("user_id", UserUtilsLite.getUserId())
        HttpClient.addRequest(httpRequest)
    }
}
