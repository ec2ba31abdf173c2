/*
 * Posts a room's new boss club name to /BossClub/setClubName; the parser returns Unit, so a
 * success carries no data.
 */
package com.bralefen.bossclub.modifybossclub

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.kotlin.ParamsAny

/** Renames a room's boss club. */
object ModifyClubService : BossClubService<Unit, ModifyClubService.Params>(
    "/BossClub/setClubName?f=${XpackConfig.channel}", {}, checkData = false
) {
    // Sends roomId and name as the two request parameters.
    class Params(roomId: String, name: String) : ParamsAny() {
        init {
            params["roomId"] = roomId
            params["name"] = name
        }
    }
}
