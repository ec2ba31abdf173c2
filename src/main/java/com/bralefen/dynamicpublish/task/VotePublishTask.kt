package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.VotePublishData
import com.bralefen.kotlin.Either
import com.bralefen.vote.ClosingTimeError
import com.bralefen.vote.VotePublishParams
import com.bralefen.vote.VotePublishServiceImpl
import org.json.JSONArray

/**
 * A dynamic with a vote: its photos are uploaded, the vote is created on the vote server, and the
 * dynamic is posted with the new vote's id. A refused vote fails the task with the server's reason
 * for a refused closing time, else with an empty message (the queue then shows its own).
 */
class VotePublishTask(private val voteData: VotePublishData) : PublishTask(voteData) {
    override val type = "vote"

    override fun upload(params: MutableMap<String, String>, done: (String?) -> Unit) {
        uploadPhotos(voteData.photos, params) { failure ->
            if (failure != null) {
                done(failure)
                return@uploadPhotos
            }
            val voteParams = VotePublishParams(voteData.content ?: "", JSONArray(voteData.options).toString(),
                    voteData.closeTime, voteData.voteType, params["images"], null,
                    if (voteData.location.isNullOrEmpty()) "N" else "Y")
            VotePublishServiceImpl().publish(voteParams) { result ->
                when (result) {
                    is Either.Right -> {
                        params["vote"] = result.b.voteid
                        done(null)
                    }
                    is Either.Left -> done((result.a as? ClosingTimeError)?.msg ?: "")
                }
            }
        }
    }
}
