/*
 * Fetches a page of nearby people through GetNearbyPeopleService and hands the result to the
 * caller. On later pages it drops anyone whose uid is already in currentPeoples, while first-page
 * results pass through unchanged.
 */
package com.bralefen.main.nearby.people

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.location.Location
import com.bralefen.utils.LivingLog

class GetNearbyPeopleUseCase : UseCase<NearbyPeopleListEntity, GetNearbyPeopleParams>() {

    override fun execute(params: GetNearbyPeopleParams, onResult: (Either<Failure, NearbyPeopleListEntity>) -> Unit) {
        LivingLog.debug("GetNearbyPeopleUseCase", "params $params lat:${Location.getLatitude()} lng:${Location.getLongitude()}")
        GetNearbyPeopleService.request(params.serviceParams) { result ->
            onResult(result.map { entity ->
                // on later pages, drop people that are already shown
                if (!params.serviceParams.isFirstPage()) {
                    // A set keeps each lookup cheap. For example, shown uids {1, 2} and a new page
                    // with 2 and 3 leaves only 3.
                    val currentUids = params.currentPeoples.map { it.user.uid }.toSet()
                    entity.copy(list = entity.list.filterNot { currentUids.contains(it.user.uid) })
                } else {
                    entity
                }
            })
        }
    }
}
