package com.bralefen.ranklist.bean

import com.bralefen.bean.AuchorBean

/** One giver on a gift rank; is_hide 1: the giver keeps the card closed to taps. */
class RankGiftItemBean {
    var user: AuchorBean? = null
    var is_hide: Int = 0
}
