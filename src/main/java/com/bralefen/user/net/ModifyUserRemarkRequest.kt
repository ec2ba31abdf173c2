/*
 * Use case that forwards the remark parameters to the injected service with an identity transform,
 * so the service's result reaches onResult unchanged.
 */
package com.bralefen.user.net

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

//填备注
class ModifyUserRemarkRequest constructor(private val service:GetService<ModifyUserRemarkParams, ModifyUserRemarkResult>):
    UseCase<ModifyUserRemarkResult, ModifyUserRemarkParams>() {
    override fun execute(params: ModifyUserRemarkParams, onResult: (Either<Failure, ModifyUserRemarkResult>) -> Unit) {
        return service.run(params,onResult){it}
    }
}
