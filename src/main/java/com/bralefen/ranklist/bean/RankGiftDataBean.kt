package com.bralefen.ranklist.bean

/** A user's gift rank list (the givers, top first). */
class RankGiftDataBean {
    var rank: List<RankGiftItemBean?>? = null
}
