/*
 * Sends a vote as a POST to the vote/add endpoint, using the form fields from VotePublishParams,
 * and maps the reply to Either. The response JSON is parsed into a VotePublishResult. A null
 * result or any failure becomes Either.Left, and the closing-time error code becomes
 * ClosingTimeError. After the callback, the failure path also runs a side effect chosen by errno.
 */
package com.bralefen.vote

import com.bralefen.bean.feed.IParser
import com.bralefen.cac.CacManager
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequestLite
import com.bralefen.network.Request.ModelRequestListener
import org.json.JSONObject

class VotePublishServiceImpl:VotePublishService {
    object VotePublishResultParser:IParser<VotePublishResult>{
        /**
         * A missing voteid gives id 0, so the result holds "0". Only a null object returns null.
         */
        override fun parse(jsonObject: JSONObject?): VotePublishResult ?{
            jsonObject?.let {o->
                val id=o.optInt("voteid",0)
                return VotePublishResult(id.toString())
            }
            return null
        }

    }
    override fun publish(
        params: VotePublishParams,
        onResult: (Either<Failure, VotePublishResult>) -> Unit
    ) {
        val model = ModelAdapterRequestLite<VotePublishResult>(
            // POST
            1, url,
            object :
                ModelRequestListener<VotePublishResult> {

                override fun onResponse(result: VotePublishResult?) {
                    if (result == null) {
                        onResult(
                            Either.Left(
                                Failure.ServerError()
                            )
                        )
                    } else {
                        onResult(
                            Either.Right(
                                result
                            )
                        )
                    }
                }

                override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    error: String?,
                    data: VotePublishResult?
                ) {
                    // The caller's callback runs first. Then errno 1189 goes to CacManager, and
                    // every other errno goes to the isolation toast.
                    onResult(
                        Either.Left(
                            when (errno) {
                                getClosingTimeErrorCode()->ClosingTimeError(error)
                                else -> Failure.ServerError()
                            }
                        )
                    )
                    when (errno) {
                        1189 -> {
                            CacManager().handle()
                        }
                        else -> {
                            CloudControlBlockManager.instance
                                .showIsolationToast(errno, error)
                        }
                    }
                }

                override fun onAsyncResponse(result: VotePublishResult?) {
                }

            })
        // Entries with empty values are dropped before they are added as POST parameters.
        params.params
            .filterValues { it.isNotEmpty() }
            .forEach { model.addPostParameter(it.key, it.value) }
        model.setParser(VotePublishResultParser)
        HttpClient.send(model)
    }

    companion object {
        /**
         * Built once from the HttpConstant scheme and vote host.
         */
        private val url = "${HttpConstant.SCHEME}${HttpConstant.VOTE_HOST}/vote/add"
    }
}
