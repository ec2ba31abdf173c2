/*
 * Turns a cover GetService into a UseCase, passing the service's JSON string through unchanged by
 * using an identity transform.
 */
package com.bralefen.cover

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class GetCoverUsecase(private val service: GetService<Unit, String>) : UseCase<String, Unit>() {

    override fun execute(params: Unit, onResult: (Either<Failure, String>) -> Unit) {
        service.run(params, onResult) { it }
    }
}
