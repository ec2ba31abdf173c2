package com.bralefen.detail.refactor.livefeature.proom.manager

import android.app.Activity

/**
 * Link state of the party room, as PartyRoomOrderManager asks for it before accepting an order.
 */
interface PRoomLinkStatusGetter {
    fun notifyProomLinked()

    fun isProomLinked(): Boolean

    fun getActivity(): Activity?

    fun notifyRoomChanged(roomId: String)
}
