package com.bralefen.ranklist.bean

import com.lidroid.xutils.BaseBean

/** A user's gift rank list (the givers, top first). */
class RankGiftDataBean : BaseBean() {
    var rank: List<RankGiftItemBean?>? = null
}
