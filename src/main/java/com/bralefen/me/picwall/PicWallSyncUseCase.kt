/*
 * Sends the wall sync request and turns the network callbacks into an Either for the caller. The
 * body carries the items' image URLs as a profiles JSON string, plus a multiCover flag in random
 * mode. Failures become a MessageFailure with the server message, and a null response becomes a
 * ServerError.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallData
import com.bralefen.cac.CacManager
import com.bralefen.fansgroup.charge.MessageFailure
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

class PicWallSyncUseCase : UseCase<PicWallSyncResult, PicWallSyncParams>() {

    override fun execute(params: PicWallSyncParams, onResult: (Either<Failure, PicWallSyncResult>) -> Unit) {
        val modelRequestListener = object : ModelRequestListener<WallData> {
            // The async callback is ignored, so the result is delivered only from onResponse or
            // onFailure.
            override fun onAsyncResponse(response: WallData?) {}

            override fun onFailure(errno: HttpError?, httpCode: Int, msg: String?, response: WallData?) {
                onResult.invoke(Either.Left(MessageFailure(msg.orEmpty())))

                // After the failure has been reported, httpCode 1189 also starts CacManager.
                if (httpCode == 1189) {
                    CacManager().start()
                }
            }

            override fun onResponse(response: WallData?) {
                if (response == null) {
                    onResult(Either.Left(Failure.ServerError()))
                } else {
                    onResult(Either.Right(PicWallSyncResult(true, response.wallDetail)))
                }
            }
        }
        HttpClient.send(
                ModelRequest(
                        1,
                        HttpConstant.Wall.SYNC,
                        modelRequestListener
                ).apply {
                    // multiCover is sent only in random mode: 1 when all were checked, otherwise
                    // 0.
                    if (params.isRandom) {
                        addPostParameter("multiCover", if (params.checkedAll) "1" else "0")
                    }

                    val json = params.buildProfilesJson()
                    addPostParameter("profiles", json)
                }
        )
    }
}
