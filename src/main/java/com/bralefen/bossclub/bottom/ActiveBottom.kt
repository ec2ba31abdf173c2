/*
 * Bundles an avatar, nickname, label, next-level score and privilege arguments as a
 * BossClubBottom, while @Parcelize generates the Parcel code, so each field's type must be
 * parcelable.
 */
package com.bralefen.bossclub.bottom

import android.os.Parcelable
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.privilege.mine.MinePrivilegeFragment
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActiveBottom(
    override val avatar: String,
    override val nickName: String,
    override val label: BossClubLabelView.BossClubLabel,
    override val nextLevelScore: Long,
    override val privilegeArgs: MinePrivilegeFragment.MinePrivilegeArgs
) : BossClubBottom(), Parcelable
