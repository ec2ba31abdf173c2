/*
 * Requests award entries from the service and reports them to the caller as GiftInfo items; the
 * conversion runs inside Either.map, so the callback receives either the service's Failure or the
 * mapped list.
 */
package com.bralefen.fansgroup.accompany.usecase

import com.bralefen.fansgroup.accompany.service.GetAccompanyAwardService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetAccompanyAwardUseCase(private val service: GetAccompanyAwardService): UseCase<List<GiftInfo>, GetAccompanyAwardService.Param>() {

    override fun execute(params: GetAccompanyAwardService.Param,
                     onResult: (Either<Failure, List<GiftInfo>>) -> Unit) {
        service.request(params) { either ->
            val map: Either<Failure, List<GiftInfo>> = either.map {
                it.map {
                    GiftInfo(it.pic, it.num, it.name)
                }
            }

            onResult(map)
        }
    }
}
