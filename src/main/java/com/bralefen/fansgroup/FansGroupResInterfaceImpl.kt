package com.bralefen.fansgroup

import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.livespan.spankind.communication.FansGroupResInterface
import com.kailintv.xiaotuailiao.R

/**
 * The art of the fans-group badge that chat and the rooms show beside a member's name: its
 * background, badge and level icon follow the stage of the member's level; a VIP member's badge
 * also carries the VIP mark.
 */
class FansGroupResInterfaceImpl private constructor() : FansGroupResInterface {

    companion object {
        private val instance = FansGroupResInterfaceImpl()

        @JvmStatic
        fun getInstance(): FansGroupResInterfaceImpl = instance
    }

    override fun queryLevel(fansclubLevel: Int, isHostWatch: Boolean): Int =
        ClubInfo.getStageConfig(fansclubLevel).stageIcon

    override fun queryScore(fansclubScore: Int, isHostWatch: Boolean): Int =
        ClubInfo.getStageConfig(fansclubScore).openFansGroupStageDrawableResId

    override fun queryBadge(fansclubBadge: Int, isHostWatch: Boolean): Int =
        ClubInfo.getStageConfig(fansclubBadge).stageIcon

    /** The VIP mark, for a VIP member only; -1: none. */
    override fun queryPrivilege(fansclubPrivilege: Int, isHostWatch: Boolean): Int =
        if (isHostWatch) R.drawable.fansgroup_vip_badge else -1
}
