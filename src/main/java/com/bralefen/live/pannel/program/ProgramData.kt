package com.bralefen.live.pannel.program

import com.lidroid.xutils.BaseBean

/**
 * An anchor's program list.
 */
class ProgramData : BaseBean() {
    var list: List<ProgramItem>? = null
}
