package com.bralefen.staggeredfeed.sub.audio.partyroom

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

/**
 * The party rooms of one rank name, page by page, from the feed module's sub list.
 */
object PartyRoomService {
    private val service = LiveServiceNet<FocusData, PartyRoomParams>(
        HttpConstant.FEED.PAL_ROOM_LIST,
        ::parseFocusData,
        FocusData::class.java
    )

    fun requestPartyRooms(params: PartyRoomParams, onResult: (Either<Failure, FocusData>) -> Unit) {
        service.request(params, onResult)
    }
}
