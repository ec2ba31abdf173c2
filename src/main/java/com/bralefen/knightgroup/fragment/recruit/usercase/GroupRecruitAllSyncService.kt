/*
 * Singleton batch-apply service whose path carries the channel as query f, read once when the
 * object is initialized. The parser re-serializes the response JSON and maps it onto
 * GroupRecruitApplyAllEntity.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitApplyAllEntity

object GroupRecruitAllSyncService : ClubServiceX<GroupRecruitApplyAllEntity, GroupRecruitAllSyncParams>(
    "/Knight/ClubMember/batchApplyForAddKnight?f=${XpackConfig.getChannel()}",
    {
        JSONUtils.fromJson(
            GroupRecruitApplyAllEntity::class.java,
            it.toString()
        )
    },
    checkData = true
)
