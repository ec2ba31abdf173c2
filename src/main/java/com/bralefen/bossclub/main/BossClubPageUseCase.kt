/*
 * Loads the club page for a room. It converts the room info into service parameters, sends the
 * page request, and maps a successful entity into BossClubPageInfo inside the service callback.
 */
package com.bralefen.bossclub.main

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class BossClubPageUseCase : UseCase<BossClubPageInfo, BossClubPageUseCase.PageParams>() {

    /**
     * The room's chatId goes as the groupId.
     */
    private fun PageParams.toServiceParams(): PageServiceParams {
        return PageServiceParams(
            roomId = this.roomInfo.roomId,
            roomName = this.roomInfo.roomName,
            roomIcon = this.roomInfo.roomIcon,
            groupId = this.roomInfo.chatId,
        )
    }

    override fun execute(params: PageParams, onResult: (Either<Failure, BossClubPageInfo>) -> Unit) {
        BossClubPageService.request(params.toServiceParams()) { either ->
            onResult(
                either.map {
                    // The roomInfo that built the request is passed to the mapper, so the title
                    // and privilege args point at the requested room.
                    it.toPageInfo(params.roomInfo)
                }
            )
        }
    }

    data class PageParams(
        val roomInfo: RoomInfo,
    )

}
