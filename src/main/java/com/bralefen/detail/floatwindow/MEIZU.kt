package com.bralefen.detail.floatwindow

import android.os.Build

/**
 * Meizu's Flyme, whose overlay settings page takes no package.
 */
object MEIZU {
    fun isMeizu(): Boolean = "meizu".equals(Build.MANUFACTURER, ignoreCase = true)
}
