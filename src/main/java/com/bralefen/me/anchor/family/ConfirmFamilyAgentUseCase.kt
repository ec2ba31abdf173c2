/*
 * Forwards a confirm request straight to ConfirmFamilyAgentService and hands back its Either
 * unchanged; ConfirmResult is what AnchorFamilyViewModel publishes, with Success carrying the
 * returned entity's uid and Failed the failure.
 */
package com.bralefen.me.anchor.family

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.me.anchor.family.entity.ConfirmFamilyAgentEntity

class ConfirmFamilyAgentUseCase : UseCase<ConfirmFamilyAgentEntity, ConfirmFamilyAgentService.Param>() {

    override fun execute(
        params: ConfirmFamilyAgentService.Param,
        onResult: (Either<Failure, ConfirmFamilyAgentEntity>) -> Unit
    ) {
        ConfirmFamilyAgentService.request(params, onResult)
    }

    sealed class ConfirmResult {
        data class Success(val uid: String) : ConfirmResult()
        data class Failed(val failure: Failure) : ConfirmResult()
    }

}
