package com.bralefen.bossclub.router

import com.bralefen.bossclub.rank.bossrank.BossRankFragment
import com.bralefen.bossclub.wish.my.contribute.BossClubWishContributeFragment
import com.bralefen.bossclub.wish.my.modify.BossClubModifyWishFragment

/**
 * The boss club dialog as its pages navigate it: open the room ranking, the room's boss ranking,
 * the wish editor or the wish contributors, report a wish gift given, or close.
 */
interface BossClubRouter : BaseBossClubRouter {
    fun showRoomList()

    fun showBossRank(args: BossRankFragment.Companion.BossRankArgs)

    fun showModifyWish(args: BossClubModifyWishFragment.Companion.ModifyWishArgs)

    fun showWishContribute(args: BossClubWishContributeFragment.Companion.WishContributeArgs)

    fun onWishGiftGiven()

    fun dismiss()

    fun close()
}
