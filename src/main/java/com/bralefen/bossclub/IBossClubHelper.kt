package com.bralefen.bossclub

/** A screen (the live room) whose boss club pages reach the room's boss club manager through it. */
interface IBossClubHelper {
    /** Null while the room has no manager (no party room shown). */
    fun getBossClubManager(): BossClubManager?
}
