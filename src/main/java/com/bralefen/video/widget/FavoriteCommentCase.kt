/*
 * Follows the same request-and-callback flow as DeletaCommentCase, but sends relate_id, comment_id
 * and favorite_count as GET query parameters and expects a BaseBean. Each execute call builds a
 * fresh ModelRequest. The listener maps a failure to Left(ErrorFailure), a null body to
 * Left(Failure.ServerError()) and any other body to Right.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.ErrorFailure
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
import com.lidroid.xutils.BaseBean

/**
 * Likes a comment through HttpConstant.REPLY.FAVORITE; the returned BaseBean goes to onResult.
 */
internal class FavoriteCommentCase : UseCase<BaseBean, CommentFavoriteParam>() {

    private var httpTask: HttpTask? = null

    override fun execute(params: CommentFavoriteParam, onResult: (Either<Failure, BaseBean>) -> Unit) {


        val request: HttpRequest<*> = ModelRequest<BaseBean>(0,
                HttpConstant.REPLY.FAVORITE,
                object : ModelRequestListener<BaseBean> {
                    override fun onFailure(error: HttpError?, errorno: Int, msg: String?, extra: BaseBean?) {
                        onResult(Either.Left(ErrorFailure(errorno, msg)))
                        httpTask = null
                    }

                    override fun onAsyncResponse(response: BaseBean?) {
                    }

                    override fun onResponse(t: BaseBean?) {
                       // A successful call with no parsed body is still reported to the caller as
                       // a failure.
                       if (t == null) {
                            onResult(Either.Left(Failure.ServerError()))
                        } else {
                            onResult(Either.Right(t))
                            httpTask = null
                        }
                    }
                })

        request.addGetParameter("relate_id", params.relate_id)
        request.addGetParameter("comment_id", params.comment_id)
        // favorite_count is sent as its decimal text, so 12L becomes "12".
        request.addGetParameter("favorite_count", params.favorite_count.toString())

        // The request is handed to HttpClient only after all three query parameters are set.
        HttpClient.addRequest(request)
    }
}
