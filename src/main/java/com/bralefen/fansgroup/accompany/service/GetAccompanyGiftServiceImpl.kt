/*
 * Requests the gift info from ClubSign/getInfo with the channel as f, and gives PaymentService a
 * parser that turns the whole response JSON into an AccompanyGiftEntity.
 */
package com.bralefen.fansgroup.accompany.service

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.network.PaymentService

object GetAccompanyGiftServiceImpl : GetAccompanyGiftService, PaymentService<GetAccompanyGiftService.AccompanyGiftEntity, GetAccompanyGiftService.Param>(
    "/ClubSign/getInfo?f=${XpackConfig.channel}",
    { JSONUtils.fromJson(GetAccompanyGiftService.AccompanyGiftEntity::class.java, it.toString()) }
)
