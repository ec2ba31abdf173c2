/*
 * Deletes one expired group by anchor id and offset, translating use-case Params into service
 * Params and the service reply into Result.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.DeleteSingleExpireService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class DeleteSingleExpireGroupUseCase(private val expireService: DeleteSingleExpireService) : UseCase<DeleteSingleExpireGroupUseCase.Result, DeleteSingleExpireGroupUseCase.Params>() {

    private fun toServiceParams( params: Params): DeleteSingleExpireService.Params {
        // Both fields pass through one to one, without validation.
        return DeleteSingleExpireService.Params(params.anchorId, params.offset)
    }

    override fun execute(params: Params, onResult: (Either<Failure, Result>) -> Unit) {
        expireService.request(toServiceParams(params)) {
            onResult(it.map {
                // The service's is_have_expired flag becomes hasOtherExpire; toast and offset are
                // copied across unchanged.
                Result(it.toast, it.is_have_expired, it.offset)
            })
        }
    }

    data class Params(val anchorId: String, val offset: Int)
    data class Result(val toast: String, val hasOtherExpire: Boolean, val offset: Int)
}
