/*
 * Two helpers that let a window draw under the status bar and set the bar's color; the dark
 * variant also asks for dark status-bar icons.
 */
package com.bralefen.immerse

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object ImmerseUtil {

    @JvmStatic
    fun immerseWindow(window: Window, fullscreen: Boolean, statusBarColor: Int) {
        if (fullscreen) {
            // Assigning the flags replaces any earlier visibility flags, and the layout flags are
            // set only when fullscreen is true.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // The system-bar-background flag and statusBarColor exist only from API 21, so older
        // devices get only the layout flags.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
        }
    }

    @JvmStatic
    fun immerseWindowDark(window: Window, fullscreen: Boolean, statusBarColor: Int) {
        if (fullscreen) {
            // LIGHT_STATUS_BAR gives dark icons for a light bar color; here it is set only
            // together with the fullscreen flags.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
        }
    }
}
