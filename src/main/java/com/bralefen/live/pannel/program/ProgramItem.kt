package com.bralefen.live.pannel.program

import com.lidroid.xutils.BaseBean

/**
 * One performance program of an anchor: its name, a remark and the price in beans a viewer pays
 * to order it; nickname and avatar are the ordering viewer's where an order is shown.
 */
class ProgramItem : BaseBean() {
    var programId: String? = null
    var programName: String? = null
    var programRemarks: String? = null
    var amount: Int = 0
    var nickname: String? = null
    var avatar: String? = null
}
