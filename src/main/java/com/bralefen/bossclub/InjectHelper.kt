package com.bralefen.bossclub

/**
 * Holds the host's BossClubInterface: the application sets it at start (and each boss club dialog
 * again on creation). Null until it is set.
 */
object InjectHelper {
    private var bossClubInterface: BossClubInterface? = null

    fun setBossClubInterface(bossClubInterface: BossClubInterface?) {
        this.bossClubInterface = bossClubInterface
    }

    fun getBossClubInterface(): BossClubInterface? = bossClubInterface
}
