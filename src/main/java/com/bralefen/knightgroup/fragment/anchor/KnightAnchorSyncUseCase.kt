/*
 * Sends the params' anchor list through a PaymentServiceX built once per use case and returns the
 * server's JSON answer unchanged, because the mapper is the identity.
 */
package com.bralefen.knightgroup.fragment.anchor

import com.bralefen.XpackConfig
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.PaymentServiceX
import org.json.JSONObject

/**
 * Replaces the user's favourite anchors with the list in the params.
 */
class KnightAnchorSyncUseCase : UseCase<JSONObject, KnightAnchorSyncParams>() {

    /**
     * The channel is read into the path when this use case is built; checkData is false here.
     */
    private val service = PaymentServiceX<JSONObject, KnightAnchorSyncParams>(
        "/Knight/Club/setLovedAuthorListV2?f=${XpackConfig.channel}", { it }, checkData = false
    )

    override fun execute(params: KnightAnchorSyncParams, onResult: (Either<Failure, JSONObject>) -> Unit) {
        service.request(params, onResult)
    }
}
