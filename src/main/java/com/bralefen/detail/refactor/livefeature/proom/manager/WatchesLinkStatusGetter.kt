package com.bralefen.detail.refactor.livefeature.proom.manager

/**
 * Link state of the watch room, as PartyRoomOrderManager asks for it before accepting an order.
 */
interface WatchesLinkStatusGetter {
    fun notifyWatchesLinked()

    fun isWatchesLinked(): Boolean
}
