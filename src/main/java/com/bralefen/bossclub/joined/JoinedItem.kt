package com.bralefen.bossclub.joined

/**
 * A row of the joined boss clubs list; JoinedBossClub is its one kind.
 */
sealed class JoinedItem
