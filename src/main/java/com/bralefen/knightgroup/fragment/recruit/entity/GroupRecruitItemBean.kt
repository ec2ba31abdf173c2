package com.bralefen.knightgroup.fragment.recruit.entity

/**
 * A knight group that recruits: its badge and level, what it asks of an applicant, its
 * declaration, how full it is, and whether the user has applied (applyStatus 1) or not (0).
 */
class GroupRecruitItemBean(
    var clubId: Int = 0,
    var icon: String? = null,
    var clubName: String? = null,
    var levelIcon: String? = null,
    var levelIconColor: String? = null,
    var applyRequirement: String? = null,
    var declaration: String? = null,
    var clubMembers: Int = 0,
    var clubMembersTotal: Int = 0,
    var applyStatus: Int = 0
)
