package com.bralefen.live.hd.danceeffect

import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo

/**
 * Told which dance effect the anchor picked, or that the effect was taken off.
 */
interface ChooseDanceEffectCallback {
    fun onSelect(info: DanceEffectInfo?)
    fun onCancel()
}
