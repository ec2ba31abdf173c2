package com.bralefen.bossclub.privilege

import com.bralefen.kotlin.ParamsAny

/**
 * The room whose boss club privileges are asked for, and the anchors shown in it (sent as one
 * comma-separated value).
 */
class PrivilegeParams(val roomId: String, val authorIds: List<String>) : ParamsAny() {
    init {
        params["roomId"] = roomId
        params["authorIds"] = authorIds.joinToString(",")
    }
}
