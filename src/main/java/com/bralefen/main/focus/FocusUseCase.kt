/*
 * Loads focus feed data by building a request from the params' offset and data source, attaching a
 * result listener and queuing the request on the shared HTTP client. The listener turns a server
 * failure or a null response into a Left ServerError, and a non-null response into a Right
 * carrying the data. onTaskDone follows failures and non-null results, but not a null response.
 */
package com.bralefen.main.focus

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener

class FocusUseCase : UseCase<FocusData, FocusUseCaseParams>() {
    override fun execute(params: FocusUseCaseParams, onResult: (Either<Failure, FocusData>) -> Unit) {
        val loader: ModelAdapterRequest<FocusData> = ExploreFocusDataLoader.buildRequest(
            params.offset,
            false,
            params.data_source
        )
        loader.setListener(object : ModelRequestListener<FocusData> {
            // Asynchronous responses are ignored, so only onResponse and onFailure ever report to
            // the caller.
            override fun onAsyncResponse(focusData: FocusData?) {
            }

            override fun onFailure(
                e: HttpError,
                errno: Int,
                msg: String,
                focusData: FocusData?
            ) {
                onResult(Either.Left(Failure.ServerError()))
                onTaskDone(null)
            }

            override fun onResponse(focusData: FocusData?) {
                if (focusData == null) {
                    onResult(Either.Left(Failure.ServerError()))
                }else{
                    onResult(Either.Right(focusData))
                    onTaskDone(null)
                }
            }
        })
        // The listener is attached before queuing, so no reply can arrive before it exists.
        HttpClient.addRequest(loader)
    }
    fun onTaskDone(request: HttpTask?) {

    }

}
