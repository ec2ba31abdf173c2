/*
 * Fetches one page of group arrive records. execute turns Params into service params and calls
 * GetGroupArriveService. A success becomes a Result that leaves out items already in
 * Params.current, and a failure reaches onResult unchanged.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetGroupArriveRecordUseCase :
    UseCase<GetGroupArriveRecordUseCase.Result, GetGroupArriveRecordUseCase.Params>() {

    companion object {

        val roomTypeNames = mapOf(1 to "主播", 2 to "派对房", 3 to "交友房")
    }

    data class Params(
        val offset: String = "",
        val limit: Int = 20,
        val current: List<SealedGroupArrive> = listOf()
    )

    data class Result(
        val groupArrive: List<SealedGroupArrive>,
        val offset: String,
        val more: Boolean
    )

    override fun execute(params: Params, onResult: (Either<Failure, Result>) -> Unit) {
        GetGroupArriveService.request(params.toServiceParams()) { either ->
            either.map { it.entityToResult(params.current) }.run(onResult)
        }
    }
}
