package com.bralefen.proom.virtualview

/**
 * A group that hosts a seat's stamp, or hands it on to its own parent.
 */
interface IStampContainer {
    fun attachStampView(stampView: ProomStampView)
}
