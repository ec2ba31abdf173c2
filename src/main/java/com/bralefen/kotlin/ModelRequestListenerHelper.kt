/*
 * Adapts Either callbacks to the network layer's listener interface, mapping responses and
 * failures to Right or Left.
 */
package com.bralefen.kotlin

import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener

object ModelRequestListenerHelper {

    fun <T, O> createListener(onResult: (Either<Failure, T>) -> Unit,
                                     transForm: (O) -> T
    ) = object : ModelRequestListener<O> {
        override fun onResponse(response: O?) {
            // A null body counts as a server error, so transForm only ever receives a non-null
            // response.
            if (null == response) {
                onResult(Either.Left(Failure.ServerError()))
                return
            }
            transForm(response).let {
                onResult(Either.Right(it))
            }
        }

        override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: O?) {
            // The HTTP error, errno and message are dropped; every failure becomes ServerError.
            onResult(Either.Left(Failure.ServerError()))
        }

        override fun onAsyncResponse(bean: O?) {

        }

    }
}
