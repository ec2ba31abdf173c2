/*
 * Declares the service that fetches the batch recruit list, with the channel sent as the f query
 * parameter and the response JSON parsed into a GroupRecruitListEntity.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitListEntity
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpError
import org.json.JSONObject

object GroupRecruitSyncService : ClubServiceX<GroupRecruitListEntity, GroupRecruitSyncParams>(
    path = "/Knight/ClubMember/getBatchApplyForAddKnightList?f=${XpackConfig.getChannel()}",
    parse = { jsonObject ->
        JSONUtils.fromJson(GroupRecruitListEntity::class.java, jsonObject.toString())
    },
    failureFun = { e: HttpError?, code: Int, msg: String?, data: JSONObject? ->
        Failure.FailureWrapper(e?.toString() ?: "", "$code", msg
            ?: "", data?.toString()
            ?: "")
    }
)
