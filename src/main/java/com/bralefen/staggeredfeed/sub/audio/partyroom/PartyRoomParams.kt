package com.bralefen.staggeredfeed.sub.audio.partyroom

import com.bralefen.kotlin.Params

/**
 * One page of a party-room list: roomId is the list's rank name, offset the page after the last
 * one (null on a refresh, so the first page comes back).
 */
data class PartyRoomParams(val roomId: String?, val offset: String? = null) : Params() {
    init {
        params["name"] = roomId ?: ""
        offset?.let { params["offset"] = it }
    }
}
