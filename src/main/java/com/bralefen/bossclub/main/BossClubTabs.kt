package com.bralefen.bossclub.main

/**
 * A tab of the boss club page; BossClubFragment makes each kind's fragment.
 */
sealed class BossClubTabs
