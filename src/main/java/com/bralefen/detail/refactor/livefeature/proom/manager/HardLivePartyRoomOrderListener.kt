package com.bralefen.detail.refactor.livefeature.proom.manager

/**
 * Told by PartyRoomOrderManager when an order is accepted while the user hosts a hard live.
 */
interface HardLivePartyRoomOrderListener {
    fun notifyHardLiveListener()
}
