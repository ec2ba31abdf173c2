package com.bralefen.live.quit.caption

import com.bralefen.kotlin.Params

/**
 * The live whose closing captions are asked for.
 */
class GetEndCaptionParams(val liveId: String) : Params() {
    init {
        getParamsMap()["liveid"] = liveId
    }
}
