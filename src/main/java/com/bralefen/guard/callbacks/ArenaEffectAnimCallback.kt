package com.bralefen.guard.callbacks

import android.text.SpannableStringBuilder

/**
 * What the arena's 3D fight tells its page, on the main thread: the effect started, ended or
 * stopped, the line describing the round just played, and the round reached of the total.
 */
interface ArenaEffectAnimCallback {
    fun onAnimStart()

    fun onAnimEnd()

    fun onAnimStop()

    fun onDescription(description: SpannableStringBuilder)

    fun onHpChanged(round: Int, totalRounds: Int)
}
