/*
 * Runs a join as a SingleRunUseCase. The params and the result callback go straight to
 * JoinService, so the caller receives the Either result exactly as the service produced it.
 */
package com.bralefen.bossclub.privilege.join

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.SingleRunUseCase

class JoinUseCase : SingleRunUseCase<JoinSuccess, JoinServiceParams>() {
    override fun runUseCase(params: JoinServiceParams, onResult: (Either<Failure, JoinSuccess>) -> Unit) {
        JoinService.request(params, onResult)
    }
}
