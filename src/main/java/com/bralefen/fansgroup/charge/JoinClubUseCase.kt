/*
 * Join-club use case that hands params straight to the injected GetService, so any implementation
 * can be swapped in.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class JoinClubUseCase (private val joinClubService: GetService<JoinClubParams, JoinClubBean>)  : UseCase<JoinClubBean, JoinClubParams>() {

    public override fun execute(params: JoinClubParams, onResult: (result: Either<Failure, JoinClubBean>) -> Unit) =
        joinClubService.run(params,onResult) {
            // Identity transform keeps the result typed as the unchanged JoinClubBean.
            it
        }

}
