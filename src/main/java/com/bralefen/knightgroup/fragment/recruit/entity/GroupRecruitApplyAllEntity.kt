package com.bralefen.knightgroup.fragment.recruit.entity

/**
 * The answer to applying to every listed group at once: how many applications were sent and the
 * text to show the user.
 */
class GroupRecruitApplyAllEntity(
    var count: Int = 0,
    var toast: String? = null
)
