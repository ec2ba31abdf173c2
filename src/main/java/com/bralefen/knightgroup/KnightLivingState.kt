package com.bralefen.knightgroup

/**
 * Whether the user is broadcasting now: the anchor's live page sets it when the broadcast starts
 * and clears it when it ends.
 */
object KnightLivingState {
    @JvmField
    var isLiving = false
}
