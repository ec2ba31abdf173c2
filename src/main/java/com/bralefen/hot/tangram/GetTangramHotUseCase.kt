/*
 * Requests the hot feed through the injected service and turns the JSON reply into a
 * GetTangramHotResult. Service failures pass through unchanged. onResult runs inside the service
 * callback.
 */
package com.bralefen.hot.tangram

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.flatMap
import com.bralefen.utils.LivingLog
import org.json.JSONObject

class GetTangramHotUseCase(
    private val service: GetServiceE<GetTangramHotParams, JSONObject>
) : UseCase<GetTangramHotResult, GetTangramHotParams>() {

    override fun execute(
        params: GetTangramHotParams,
        onResult: (Either<Failure, GetTangramHotResult>) -> Unit
    ) {
        service.request(params) { either ->
            LivingLog.debug("GetTangramHotUseCase", "either isRight: ${either.isRight}")
            either.flatMap { json ->
                val tangramFile = json.optJSONObject("tangram_file")?.let {
                    it.toTemplateFileInfo()
                }
                val feeds = json.optJSONArray("feeds")
                // Both tangram_file and feeds are required, and missing either gives a
                // JsonParseError. A missing offset becomes an empty string and a missing more flag
                // becomes false.
                if (tangramFile == null || feeds == null) {
                    Either.Left(Failure.JsonParseError("tangram_file or feeds parse failed"))
                } else Either.Right(
                    GetTangramHotResult(
                        feeds, tangramFile, json.optString("offset"),
                        json.optBoolean("more")
                    )
                )
            }.let { onResult(it) }
        }
    }

}
