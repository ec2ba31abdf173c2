package com.bralefen.knightgroup.fragment.recruit.entity

/**
 * One page of the recruit list as the club host sends it (the "data" object): the offset to ask
 * for next, whether more pages follow, and the groups that recruit.
 */
class GroupRecruitListEntity(
    var offset: Int = 0,
    var more: Boolean = false,
    var list: List<GroupRecruitItemBean>? = null
)
