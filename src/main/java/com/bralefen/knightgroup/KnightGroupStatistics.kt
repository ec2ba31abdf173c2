/*
 * Sends knight-group events to Finder with a uid parameter, logging each one; the uid is read once
 * when this object first initializes, not on each call.
 */
package com.bralefen.knightgroup

import com.bralefen.finder.Finder
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog

object KnightGroupStatistics {

    private var uid: String = UserUtilsLite.getUid()

    fun trackEvent(event: String) {
        LivingLog.log("devlog", "骑士团埋点 : event $event")
        val params = HashMap<String, String>()
        params["uid"] = uid
        Finder.trackEventHashMap(event, params)
    }
}
