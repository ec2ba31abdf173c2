/*
 * Calls /Club/deleteSelf with the channel tag and maps the reply JSON into a Result; absent fields
 * fall back to an empty toast, is_have_expired true and offset -1.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.XpackConfig
import com.bralefen.network.PaymentService

object DeleteSingleExpireServiceImpl :
    PaymentService<DeleteSingleExpireService.Result, DeleteSingleExpireService.Params>(
        "/Club/deleteSelf?f=${XpackConfig.channel}",
        { json ->
            DeleteSingleExpireService.Result(
                toast = json.optString("toast", ""),
                is_have_expired = json.optBoolean("is_have_expired", true),
                offset = json.optInt("offset", -1)
            )
        }
    ), DeleteSingleExpireService
