/*
 * Wraps SetWishService as a UseCase: execute sends the params and maps the result, so a Failure
 * passes through and a success becomes SetWishSuccess.
 */
package com.bralefen.bossclub.wish.my.modify

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class SetWishUseCase : UseCase<SetWishSuccess, SetWishService.Params>() {
    override fun execute(params: SetWishService.Params, onResult: (Either<Failure, SetWishSuccess>) -> Unit) =
            SetWishService.request(params) {
                onResult(it.map { SetWishSuccess })
            }
}
