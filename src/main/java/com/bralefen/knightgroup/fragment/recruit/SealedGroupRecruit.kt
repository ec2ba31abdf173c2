/*
 * Row model for the recruitment list; each club row groups name and level icon data in
 * LevelRelated and current and total member counts in MemberCount.
 */
package com.bralefen.knightgroup.fragment.recruit

sealed class SealedGroupRecruit {
    /**
     * Being a data class, copy lets updateApplyState change only applyState.
     */
    data class GroupRecruitItem(
        val icon: String,
        val level: LevelRelated,
        val applyRequirement: String,
        val declaration: String,
        val memberCount: MemberCount,
        val applyState: Int,
        val clubId: Int
    ) : SealedGroupRecruit() {
        data class LevelRelated(
            val clubName: String,
            val levelIcon: String,
            val levelIconColor: String,
        )

        data class MemberCount(
            val clubMembers: Int,
            val clubMembersTotal: Int
        )
    }
}
