/*
 * Asks the delete-all-expired service to run and reports its toast text as a DeleteResult through
 * the callback.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.DeleteAllExpireService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class DeleteAllExpireGroupsUseCase(private val expireService: DeleteAllExpireService) : UseCase<DeleteResult, DeleteParams>() {
    override fun execute(params: DeleteParams, onResult: (Either<Failure, DeleteResult>) -> Unit) {
        // DeleteParams is not forwarded; the service receives a default-constructed Params.
        expireService.request(DeleteAllExpireService.Params()) {
            onResult(it.map {
                DeleteResult(it.toast)
            })
        }
    }
}
