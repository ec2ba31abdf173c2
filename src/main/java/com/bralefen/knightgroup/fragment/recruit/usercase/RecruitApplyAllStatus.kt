/*
 * Models the outcome of applying to all recruits at once: either the success entity or the Failure
 * explaining why it failed.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitApplyAllEntity
import com.bralefen.kotlin.Failure

sealed class RecruitApplyAllStatus {
    data class ApplySuccess(val result: GroupRecruitApplyAllEntity) : RecruitApplyAllStatus()
    data class ApplyFailed(val failure: Failure) : RecruitApplyAllStatus()
}
