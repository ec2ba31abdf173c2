/*
 * Requests the arrive log endpoint with the app channel appended, then parses the response JSON
 * into a GroupArriveEntity.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.network.PaymentServiceX

object GetGroupArriveService : PaymentServiceX<GroupArriveEntity, GetGroupArriveServiceParams>(
    "/Knight/Befall/getBefallLog?f=${XpackConfig.channel}",
    {
        JSONUtils.fromJson(GroupArriveEntity::class.java, it.toString()) as GroupArriveEntity
    }
)
