/*
 * Binds the parameterless contract to the /Club/removeAll endpoint, tagged with the configured
 * channel, and builds its Result from the reply's toast field, defaulting to empty.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.XpackConfig
import com.bralefen.network.PaymentService

object DeleteAllExpireServiceImpl :
    PaymentService<DeleteAllExpireService.Result, DeleteAllExpireService.Params>(
        "/Club/removeAll?f=${XpackConfig.channel}",
        { json ->
            DeleteAllExpireService.Result(toast = json.optString("toast", ""))
        }
    ), DeleteAllExpireService
