/*
 * A singleton service that binds the task-list endpoint, with the configured channel sent as f, to
 * TargetEntityParser.
 */
package com.bralefen.fansgroup.target.service

import com.bralefen.XpackConfig
import com.bralefen.network.PaymentService

object GetTargetServiceImpl :
    PaymentService<GetTargetService.TargetEntity, GetTargetService.Param>(
        "/ClubTask/getTaskListV2?f=${XpackConfig.channel}",
        TargetEntityParser
    ),
    GetTargetService
