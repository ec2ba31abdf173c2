package com.bralefen.main.nearby

/**
 * Posted on the app's event bus when the nearby lives' gender filter changes, with the gender chosen.
 */
data class GenderEventBusData(val gender: Int)
