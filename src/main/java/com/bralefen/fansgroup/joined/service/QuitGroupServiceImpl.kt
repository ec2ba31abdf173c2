/*
 * Wires the quit contract's Params and Result to the /Club/removeSelf endpoint with the channel
 * tag, reading toast (default empty) and offset (default -1) from the reply JSON.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.XpackConfig
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.PaymentService

object QuitGroupServiceImpl :
    PaymentService<QuitGroupService.Result, QuitGroupService.Params>(
        "/Club/removeSelf?f=${XpackConfig.channel}",
        { json ->
            QuitGroupService.Result(
                toast = json.optString("toast", ""),
                offset = json.optInt("offset", -1)
            )
        }
    ), GetServiceE<QuitGroupService.Params, QuitGroupService.Result>
