/*
 * Removes VIP status by handing its parameters straight to the service, which reports the result
 * through the callback with an identity mapping.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class UnsetVipUseCase(private val service: GetService<UnsetVipParams, UnsetVipResult>) : UseCase<UnsetVipResult, UnsetVipParams>() {
    override fun execute(params: UnsetVipParams, onResult: (Either<Failure, UnsetVipResult>) -> Unit) {
        service.run(params, onResult, { it })
    }
}
