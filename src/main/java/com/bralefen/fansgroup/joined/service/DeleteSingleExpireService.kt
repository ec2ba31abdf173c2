/*
 * Request contract keyed by anchor ID whose Params fill the inherited params at construction; its
 * Result carries a toast, an is_have_expired flag and an offset.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny

interface DeleteSingleExpireService :
    GetServiceE<DeleteSingleExpireService.Params, DeleteSingleExpireService.Result> {

    data class Params(val anchorId: String, val offset: Int) : ParamsAny() {
        init {
            params.put("anchor_uid", anchorId)
            // Negative offsets are left out of the request, so -1 means no offset.
            if (offset >= 0)
                params.put("offset", offset)
        }
    }

    data class Result(val toast: String, val is_have_expired: Boolean, val offset: Int)

}
