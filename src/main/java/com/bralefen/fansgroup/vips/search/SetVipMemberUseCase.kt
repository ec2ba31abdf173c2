/*
 * Marks a member as VIP: it converts the request to service parameters and passes the service's
 * result unchanged to the callback as success or failure.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class SetVipMemberUseCase(private val service: GetService<SetVipMemberServiceParams, SetVipMemberResult>) : UseCase<SetVipMemberResult, SetVipMemberParams>() {
    override fun execute(params: SetVipMemberParams, onResult: (Either<Failure, SetVipMemberResult>) -> Unit) {
        service.run(params.toServiceParams(), onResult, { it })
    }
}
