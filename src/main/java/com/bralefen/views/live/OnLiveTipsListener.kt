/*
 * Lets the host gate tip display and react to each tip being requested, shown, hidden or clicked.
 */
package com.bralefen.views.live

interface OnLiveTipsListener {
    fun isCanShow(): Boolean

    fun onStickerTipChanged(show: Boolean)

    fun onTalentTipChanged(show: Boolean)

    fun onMeiyanTipChanged(show: Boolean)

    fun onStickerTipClicked()

    fun onTalentTipClicked()

    fun onTipsRequested()

    fun onMeiyanTipClicked()
}
