/*
 * Forwards apply-to-join-group params to the injected GetService and passes its Either result back
 * to the caller.
 */
package com.bralefen.imchat.group

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class ApplyGroupChatUseCase
constructor(private val service: GetService<ApplyGroupChatParams, ApplyGroupChatResult>) :
        UseCase<ApplyGroupChatResult, ApplyGroupChatParams>() {

    override fun execute(params: ApplyGroupChatParams, onResult: (Either<Failure, ApplyGroupChatResult>) -> Unit) {
        // The identity transform makes T equal ApplyGroupChatResult, so the service's result
        // reaches onResult unchanged.
        service.run(params, onResult, { it })
    }
}
