/*
 * Runs a recharge reminder by passing its params and callback straight to the injected service.
 * The { it } lambda returns its argument unchanged.
 */
package com.bralefen.fansgroup.member

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class RemindRechargeUseCase constructor(private val service: GetService<RemindRechargeParams, RemindRechargeResult>) :
    UseCase<RemindRechargeResult, RemindRechargeParams>() {

    override fun execute(params: RemindRechargeParams, onResult: (Either<Failure, RemindRechargeResult>) -> Unit) {
        service.run(params, onResult, { it })
    }
}
