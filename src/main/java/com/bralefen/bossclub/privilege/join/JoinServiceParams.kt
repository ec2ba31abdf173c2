/*
 * Packs the uid, roomId and liveId values into the inherited request params map under those same
 * keys.
 */
package com.bralefen.bossclub.privilege.join

import com.bralefen.kotlin.ParamsAny

data class JoinServiceParams(private val uid: String, private val roomId: String, private val liveId: String) : ParamsAny() {
    init {
        params["uid"] = uid
        params["roomId"] = roomId
        params["liveId"] = liveId
    }
}
