/*
 * Runs the VIP name change, but only after the parameters pass local validation.
 */
package com.bralefen.fansgroup.vips.name

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Either.Left
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class ModifyVipNameUseCase(private val service: GetService<ModifyVipNameParams, ModifyVipNameResult>) : UseCase<ModifyVipNameResult, ModifyVipNameParams>() {

    override fun execute(params: ModifyVipNameParams, onResult: (Either<Failure, ModifyVipNameResult>) -> Unit) {
        // Invalid input returns a Left straight away and never reaches the service.
        if (params.validate()) {
            // The identity transform passes ModifyVipNameResult through unchanged.
            service.run(params, onResult) { it }
        } else {
            // checkResult holds the code validate has just stored, for example OVER_LENGTH (1) for
            // a six-character name.
            onResult(Left(ValidateFailure(params.checkResult)))
        }
    }
}
