package com.bralefen.bossclub

/** Told whenever the room's boss club state changes: whether it has a club, its light, and membership. */
interface IsClubAuchorState {
    fun onClubStateChanged(isClub: Boolean, isLightOn: Boolean, isMember: Boolean)
}
