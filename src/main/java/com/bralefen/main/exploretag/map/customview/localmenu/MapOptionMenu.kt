package com.bralefen.main.exploretag.map.customview.localmenu

import android.content.Context
import android.widget.PopupWindow

/**
 * The map's local option menu (the switchable map options of home.mapoption). It is set up with
 * the application's context at start and closed whenever the home page refreshes.
 */
object MapOptionMenu {
    private var appContext: Context? = null
    private var window: PopupWindow? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun hide() {
        window?.takeIf { it.isShowing }?.dismiss()
        window = null
    }
}
