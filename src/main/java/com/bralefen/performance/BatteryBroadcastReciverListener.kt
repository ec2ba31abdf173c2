package com.bralefen.performance

/** Hears the battery turning low (or not) and overheating (or not). */
interface BatteryBroadcastReciverListener {
    fun onLowBatteryChanged(low: Boolean)

    fun onOverheatChanged(overheat: Boolean)
}
