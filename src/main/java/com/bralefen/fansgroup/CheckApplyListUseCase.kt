/*
 * Turns an apply-list request into a yes-or-no approval result by asking the service and reading
 * isApproved() from its answer.
 */
package com.bralefen.fansgroup

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class CheckApplyListUseCase(private val service: GetApplyListService) :
    UseCase<Boolean, GetApplyListService.Param>() {

    /**
     * A Failure passes through unchanged, and only a success value is mapped to Boolean.
     */
    override fun execute(params: GetApplyListService.Param, onResult: (Either<Failure, Boolean>) -> Unit) =
        service.request(params) { either -> onResult(either.map { it.isApproved() }) }
}
