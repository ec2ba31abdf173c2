package com.bralefen.proom.virtualview

import com.bralefen.proom.bean.ProomUser

/**
 * A seat child that follows the seat's state and user.
 */
interface ISeatInfoChange {
    fun onSeatChanged(seatState: Int, isOwner: Boolean, switchRole: Boolean, puser: ProomUser)
}
