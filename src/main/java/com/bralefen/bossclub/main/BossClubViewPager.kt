/*
 * Tab list plus the index of the tab shown first.
 */
package com.bralefen.bossclub.main

data class BossClubViewPager(
    val selected: Int,
    val tabs: List<BossClubTabs>
)
