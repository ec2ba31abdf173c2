package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.XpackConfig
import com.bralefen.kotlin.ParamsAny
import org.json.JSONObject

/**
 * One application to join the recruit list's group clubId, sent from a row's apply button.
 */
data class GroupRecruitApplyParams(val clubId: Int) : ParamsAny() {
    init {
        params()["club_id"] = clubId
    }
}

/**
 * Applies to one knight group. The answer's data: "joined" true when the group took the user in
 * at once (it accepts everyone), and a "toast" to show.
 */
object GroupRecruitApplyService : ClubServiceX<JSONObject, GroupRecruitApplyParams>(
    "/Knight/ClubMember/applyForAddKnight?f=${XpackConfig.getChannel()}",
    { it }
)
