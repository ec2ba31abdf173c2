package com.bralefen.bossclub.router

/**
 * The room behind the boss club dialog, as the member's privilege page drives it: a member waiting
 * for activation is taken to send a gift.
 */
interface BossClubController {
    fun openActivation()
}
