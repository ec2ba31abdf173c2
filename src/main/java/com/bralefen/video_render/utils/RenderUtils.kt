/*
 * Reports whether the device model equals one fixed emulator model name, read once.
 */
package com.bralefen.video_render.utils

import android.os.Build
import android.text.TextUtils

object RenderUtils {
    private val emulator = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL)

    /**
     * 是否是模拟器
     */
    fun isEmulator(): Boolean {
        return emulator
    }
}
