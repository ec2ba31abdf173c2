/*
 * Adapts the shared PersonalService endpoint to the UseCase contract. The params go straight to
 * the request, and the Either result is handed unchanged to the caller's callback.
 */
package com.bralefen.me.anchor.usecase

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.UseCase
import com.bralefen.me.anchor.family.entity.AnchorPersonalBean

class PersonalUsecase : UseCase<AnchorPersonalBean, Params>() {
    override fun execute(params: Params, onResult: (Either<Failure, AnchorPersonalBean>) -> Unit) {
        PersonalService.request(params, onResult = onResult)
    }
}
