package com.bralefen.proom.virtualview

/**
 * A group that hosts the select background of its seat.
 */
interface ISelectBgContainer {
    fun attachSelectBg(selectBg: ProomSelectBgView)
}
