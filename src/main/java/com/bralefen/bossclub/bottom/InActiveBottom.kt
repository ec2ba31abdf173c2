package com.bralefen.bossclub.bottom

import android.os.Parcelable
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.privilege.mine.MinePrivilegeFragment
import kotlinx.android.parcel.Parcelize

/**
 * The bar of a member who has not been active: unSuffixDays is the days without a gift sent.
 */
@Parcelize
data class InActiveBottom(
    override val avatar: String,
    override val nickName: String,
    override val label: BossClubLabelView.BossClubLabel,
    override val nextLevelScore: Long,
    val unSuffixDays: Long,
    override val privilegeArgs: MinePrivilegeFragment.MinePrivilegeArgs
) : BossClubBottom(), Parcelable
