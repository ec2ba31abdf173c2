package com.bralefen.bossclub.bottom

import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.privilege.mine.MinePrivilegeFragment

/**
 * The member's bar at the foot of the boss club page: who, the member label, the score still
 * missing to the next level, and what the member's privilege page opens with.
 */
sealed class BossClubBottom {
    abstract val avatar: String
    abstract val nickName: String
    abstract val label: BossClubLabelView.BossClubLabel
    abstract val nextLevelScore: Long
    abstract val privilegeArgs: MinePrivilegeFragment.MinePrivilegeArgs
}
