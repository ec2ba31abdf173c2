/*
 * Request contract keyed by anchor ID; Params writes anchor_uid, plus offset when non-negative, at
 * construction, and Result returns a toast and an offset.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny

interface QuitGroupService : GetServiceE<QuitGroupService.Params, QuitGroupService.Result> {

    data class Params(val anchorId: String, val offset: Int) : ParamsAny() {
        init {
            params.put("anchor_uid", anchorId)
            if (offset >= 0)
                params.put("offset", offset)
        }
    }

    data class Result(val toast: String, val offset: Int)
}
